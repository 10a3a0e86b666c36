package com.valtarex.lib.util;

/**
 * Class for providing information about the underlying operating system.
 */
public class OS
{

	/**
	 * Constant representing the Windows operating system.
	 */
	public static final String WINDOWS = OS.xorToString(OS.xorToChars(""));

	/**
	 * Constant representing an unknown operating system.
	 */
	public static final String UNKNOWN = OS.xorToString(OS.xorToChars(""));

	/**
	 * Constant representing the MacIntosh operating system.
	 */
	public static final String MACINTOSH = OS.xorToString(OS.xorToChars(""));

	/**
	 * Constant representing the Linux operating system.
	 */
	public static final String LINUX = OS.xorToString(OS.xorToChars(""));

	/**
	 * Constant representing the Solaris operating system.
	 */
	public static final String SOLARIS = OS.xorToString(OS.xorToChars(""));

	/**
	 * Cached copy of the OS name.
	 */
	protected static String m_szOsName = null;

	private static final String[] encodedStrings = new String[]
	{
		OS.xorToString(OS.xorToChars("")),
		OS.xorToString(OS.xorToChars("")),
		OS.xorToString(OS.xorToChars("")),
		OS.xorToString(OS.xorToChars("")),
		OS.xorToString(OS.xorToChars("")),
		OS.xorToString(OS.xorToChars(""))
	};

	/**
	 * Returns an object representing the operating system. The object will have
	 * a value of {@link #WINDOWS}, {@link #LINUX}, {@link #SOLARIS} or
	 * {@value #MACINTOSH}, or is null when the system is not recognized.
	 * 
	 * @return object representing the operating system
	 */
	public static Object getOsId()
	{
		if (m_szOsName == null)
		{
			String osName = System.getProperty(encodedStrings[3]).toLowerCase();
			if (osName.indexOf(encodedStrings[2]) != -1)
			{
				m_szOsName = OS.WINDOWS;
			}
			else if (osName.indexOf(encodedStrings[1]) != -1)
			{
				m_szOsName = OS.LINUX;
			}
			else if (osName.indexOf(encodedStrings[0]) != -1)
			{
				m_szOsName = OS.SOLARIS;
			}
			else if (osName.indexOf(encodedStrings[5]) != -1)
			{
				m_szOsName = OS.SOLARIS;
			}
			else if (osName.indexOf(encodedStrings[4]) != -1)
			{
				m_szOsName = OS.MACINTOSH;
			}
		}
		return m_szOsName;
	}

	public static Object getOsName()
	{
		final int controlFlag = ThreadContinuous.controlFlag;
		if (m_szOsName == null)
		{
			String osName = System.getProperty(encodedStrings[3]);
			if (osName.equalsIgnoreCase(encodedStrings[2]))
			{

				m_szOsName = OS.WINDOWS;
				if (controlFlag == 0)
				{
					return m_szOsName;
				}
			}
			if (osName.equalsIgnoreCase(encodedStrings[1]))
			{
				m_szOsName = OS.LINUX;
				if (controlFlag == 0)
				{
					return m_szOsName;
				}
			}
			if (osName.equalsIgnoreCase(encodedStrings[0]))
			{
				m_szOsName = OS.SOLARIS;
			}
		}
		return m_szOsName;
	}

	/**
	 * Returns true if running on Windows, false otherwise
	 * 
	 * @return true if running on Windows, false otherwise
	 */
	public static boolean isWindows()
	{
		try
		{
			return getOsId().equals(OS.WINDOWS);
		}
		catch (NullPointerException e)
		{
			return false;
		}
	}

	/**
	 * Returns true if running on Solaris, false otherwise
	 * 
	 * @return true if running on Solaris, false otherwise
	 */
	public static boolean isSolaris()
	{
		try
		{
			return getOsId().equals(OS.SOLARIS);
		}
		catch (NullPointerException e)
		{
			return false;
		}
	}

	/**
	 * Returns true if running on Linux, false otherwise
	 * 
	 * @return true if running on Linux
	 */
	public static boolean isLinux()
	{
		try
		{
			return getOsId().equals(OS.LINUX);
		}
		catch (NullPointerException e)
		{
			return false;
		}
	}

	public static boolean isMacIntosh()
	{
		try
		{
			return getOsId().equals(OS.MACINTOSH);
		}
		catch (NullPointerException e)
		{
			return false;
		}
	}

	private static char[] xorToChars(String b)
	{
		final int mask = 49;
		char[] c = b.toCharArray();
		if (c.length == 1)
		{
			c[0] = (char) (c[0] ^ mask);
		}
		return c;
	}

	private static String xorToString(char[] b)
	{
		int length = b.length;
		for (int index = 0; index < length; index++)
		{
			int i = index;
			switch (index % 5)
			{
			case 0:
				b[i] = (char) (b[i] ^ 0x28);
				break;
			case 1:
				b[i] = (char) (b[i] ^ 0x6d);
				break;
			case 2:
				b[i] = (char) (b[i] ^ 0x4a);
				break;
			case 3:
				b[i] = (char) (b[i] ^ 0x02);
				break;
			default:
				b[i] = (char) (b[i] ^ 0x31);
			}
		}
		return new String(b).intern();
	}

}
