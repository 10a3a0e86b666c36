package com.valtarex.lib.debug;

/**
 * Holds which kinds of trace entries are written to the log.
 *
 * @see Trace
 */
public class TraceLevel
{
	public void enableInfo(boolean b) { m_bInfo = b; }

	public void enableFine(boolean b) { m_bFine = b; }

	public void enableError(boolean b) { m_bError = b; }

	/**
	 * Turns the stack trace that follows an error entry on or off.
	 */
	public void enableStackTrace(boolean b) { m_bStackTrace = b; }

	public boolean isInfoEnabled() { return m_bInfo; }

	public boolean isFineEnabled() { return m_bFine; }

	public boolean isErrorEnabled() { return m_bError; }

	public boolean isStackTraceEnabled() { return m_bStackTrace; }

	private boolean m_bInfo = false;
	private boolean m_bFine = false;
	private boolean m_bError = false;
	private boolean m_bStackTrace = false;
}
