package com.valtarex.lib.debug;

/**
 * Holds the trace filter: whether it is on, whether it is exclusive, and the
 * context and message texts that it matches.
 *
 * @see Trace
 */
public class TraceFilter
{
	/**
	 * Turns the filter on or off. An exclusive filter blocks the matching
	 * entries; otherwise it lets only those through.
	 */
	public void enableFilter(boolean filtered, boolean exclusive)
	{
		m_bEnabled = filtered;
		m_bExclusive = exclusive;
	}

	public boolean isEnabled() { return m_bEnabled; }

	public boolean isFilterExclusive() { return m_bExclusive; }

	public void setContextFilter(String s) { m_strContext = s; }

	public String getContextFilter() { return m_strContext; }

	public void setMessageFilter(String s) { m_strMessage = s; }

	public String getMessageFilter() { return m_strMessage; }

	private boolean m_bEnabled = false;
	private boolean m_bExclusive = false;
	private String m_strContext = "";
	private String m_strMessage = "";
}
