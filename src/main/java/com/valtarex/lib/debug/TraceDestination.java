package com.valtarex.lib.debug;

/**
 * Holds where the trace log is written: the console, a file, or both.
 *
 * @see Trace
 */
public class TraceDestination
{
	/**
	 * Turns output to the console on or off.
	 */
	public void enableConsoleOutput(boolean b) { m_bConsole = b; }

	/**
	 * Turns output to the log file on or off. Trace itself opens the file,
	 * appending or not, so append is not kept here.
	 */
	public void enableFileOutput(boolean file, boolean append) { m_bFile = file; }

	/**
	 * Returns true while any output is turned on.
	 */
	public boolean isEnabled() { return m_bConsole || m_bFile; }

	public boolean isConsoleOutputEnabled() { return m_bConsole; }

	public boolean isFileOutputEnabled() { return m_bFile; }

	private boolean m_bConsole = false;
	private boolean m_bFile = false;
}
