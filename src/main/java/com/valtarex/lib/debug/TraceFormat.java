package com.valtarex.lib.debug;

/**
 * Holds which fields precede the message in each trace entry, and the
 * width that the context field is padded or cut to.
 *
 * @see Trace
 */
public class TraceFormat
{
	public void enableDate(boolean b) { m_bDate = b; }

	public void enableTime(boolean b) { m_bTime = b; }

	public void enableThread(boolean b) { m_bThread = b; }

	public void enableContext(boolean b) { m_bContext = b; }

	public boolean isDateEnabled() { return m_bDate; }

	public boolean isTimeEnabled() { return m_bTime; }

	public boolean isThreadEnabled() { return m_bThread; }

	public boolean isContextEnabled() { return m_bContext; }

	public void setContextWidth(int width) { m_nContextWidth = width; }

	public int getContextWidth() { return m_nContextWidth; }

	private boolean m_bDate = false;
	private boolean m_bTime = false;
	private boolean m_bThread = false;
	private boolean m_bContext = false;
	private int m_nContextWidth = 0;
}
