package com.valtarex.lib.debug;

import javax.swing.SwingUtilities;

public class Assert
{
	public static int flags = 0;
	/**
	 * Enable or disable the assertion system. If enabled, failed
	 * assertions will be written to the debug log.
	 */
	public static void setEnabled(boolean b) { m_bIsEnabled = b; }
	
	/**
	 * If the current thread is not the Swing event dispatch thread, an error
	 * message will be written to the log.
	 */
	public static void isEventDispatchThread()
	{
		if (m_bIsEnabled && !SwingUtilities.isEventDispatchThread())
		{
			reportFailure(strings[0]);
		}
	}

	/**
	 * If the current thread is the Swing event dispatch thread, an error
	 * message will be written to the log.
	 */
	public static void isNotEventDispatchThread()
	{
		if (m_bIsEnabled && SwingUtilities.isEventDispatchThread())
		{
			reportFailure(strings[1]);
		}
	}

	/**
	 * If the boolean argument is false, an error
	 * message will be written to the log.
	 */
	public static void assertion(boolean test)
	{
		if (m_bIsEnabled && !test) reportFailure(null);
	}

	/**
	 * If the boolean argument is false, an error
	 * message will be written to the log.
	 */
	public static void assertion(boolean test, Object msg)
	{
		if (m_bIsEnabled && !test) reportFailure(msg);
	}
	
	/**
	 * Internal method for reporting an assertion failure. Appends a stack
	 * trace.
	 */
	private static void reportFailure(Object msg)
	{
		Throwable t = new Throwable();
		Trace.logError(TRACE_CONTEXT, msg != null ? msg.toString() : "", t); 
	}

	protected static boolean m_bIsEnabled = false;

	public static final String TRACE_CONTEXT = decode(toKeyChars(""));

	// messages for the event dispatch thread checks
	private static final String[] strings = new String[]
	{
		decode(toKeyChars("")),	
		decode(toKeyChars("")),
	};
	
  private static String decode( char[] s )
  {
    for ( int i = 0, end = s.length; i < end; i++ )
    {
      char key;
      switch ( i % 5 )
      {
        default: key = '}'; break;
        case 1: key = '/'; break;
        case 2: key = '$'; break;
        case 3: key = '('; break;
        case 0: key = 'E'; break;
      }
      s[ i ] = (char)(s[ i ] ^ key);
    }
    return new String(s).intern();
  }

  private static char[] toKeyChars( String s )
  {
		char[] chars = s.toCharArray();
		if ( chars.length == 1 )
		{
			chars[ 0 ] = (char)(chars[ 0 ] ^ (int)'}');
		}
		return chars;
  }
}
