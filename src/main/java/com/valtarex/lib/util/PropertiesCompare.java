/*
 * Loads two properties files and prints, to standard output, a settings banner, the entry count of
 * each file, one report per key that is missing on one side or differs, and then a total.
 * performCompare drives the sequence: printSettings, load both files, checkBothLoaded,
 * compareLeftKeys, then compareRightKeys. Both compare passes send keys to compareEntry, which
 * adds to the differenceCount field and applies the show and report flags. differenceCount is
 * never reset, so a second performCompare on the same object adds to the earlier total. Several
 * branches also depend on ThreadContinuous.controlFlag.
 */
package com.valtarex.lib.util;

import com.valtarex.lib.debug.Trace;

import java.io.File;
import java.io.FileInputStream;
import java.util.Enumeration;
import java.util.Properties;

/**
 * Compare two properties files, and present a report of any differences. The
 * differences displayed depend on the settings of various highlighting
 * controls.
 * 
 */
public class PropertiesCompare
{
	private String leftPath;

	private String rightPath;

	/**
	 * When true, report lines carry the values as well as the key.
	 */
	private boolean showValues = true;

	/**
	 * Controls only printing: left-only keys are counted even when this is false.
	 */
	private boolean reportLeftOnly = true;

	private boolean reportRightOnly = true;

	private boolean reportDifferences = true;

	/**
	 * Running total across every performCompare call on this instance.
	 */
	private int differenceCount = 0;

	/**
	 * Messages and default paths, looked up by position throughout the class, so the order of the
	 * entries matters.
	 */
	private static final String[] encodedStrings = new String[]
	{
		PropertiesCompare.xorToString(PropertiesCompare.xorToChars("")),
		PropertiesCompare.xorToString(PropertiesCompare.xorToChars("")),
		PropertiesCompare.xorToString(PropertiesCompare.xorToChars("")),
		PropertiesCompare.xorToString(PropertiesCompare.xorToChars("")),
		PropertiesCompare.xorToString(PropertiesCompare.xorToChars("")),
		PropertiesCompare.xorToString(PropertiesCompare.xorToChars("")),
		PropertiesCompare.xorToString(PropertiesCompare.xorToChars("")),
		PropertiesCompare.xorToString(PropertiesCompare.xorToChars("")),
		PropertiesCompare.xorToString(PropertiesCompare.xorToChars("")),
		PropertiesCompare.xorToString(PropertiesCompare.xorToChars("")),
		PropertiesCompare.xorToString(PropertiesCompare.xorToChars("")),
		PropertiesCompare.xorToString(PropertiesCompare.xorToChars("")),
		PropertiesCompare.xorToString(PropertiesCompare.xorToChars("")),
		PropertiesCompare.xorToString(PropertiesCompare.xorToChars("")),
		PropertiesCompare.xorToString(PropertiesCompare.xorToChars("")),
		PropertiesCompare.xorToString(PropertiesCompare.xorToChars("")),
		PropertiesCompare.xorToString(PropertiesCompare.xorToChars("")),
		PropertiesCompare.xorToString(PropertiesCompare.xorToChars("")),
		PropertiesCompare.xorToString(PropertiesCompare.xorToChars("")),
		PropertiesCompare.xorToString(PropertiesCompare.xorToChars("")),
		PropertiesCompare.xorToString(PropertiesCompare.xorToChars("")),
		PropertiesCompare.xorToString(PropertiesCompare.xorToChars("")),
		PropertiesCompare.xorToString(PropertiesCompare.xorToChars("")),
		PropertiesCompare.xorToString(PropertiesCompare.xorToChars("")),
		PropertiesCompare.xorToString(PropertiesCompare.xorToChars("")),
		PropertiesCompare.xorToString(PropertiesCompare.xorToChars("")),
		PropertiesCompare.xorToString(PropertiesCompare.xorToChars("")),
		PropertiesCompare.xorToString(PropertiesCompare.xorToChars(""))
	};

	/**
	 * Default constructor - to be used if no parameters are provided.
	 */
	public PropertiesCompare()
	{
		// Default paths come from entries 21 (left) and 20 (right), with every flag true.
		this(PropertiesCompare.encodedStrings[21],
			PropertiesCompare.encodedStrings[20],
			true,
			true,
			true,
			true);
	}

	/**
	 * Alternate constructor - to be used when all parameters available.
	 * 
	 * @param leftPath is the left properties file.
	 * @param rightPath is the right properties file.
	 * @param showValues declares whether difference reports include values.
	 * @param reportLeftOnly indicates whether "left-only" entries are reported.
	 * @param reportRightOnly indicates whether "right-only" entries are
	 * reported.
	 * @param reportDifferences indicates whether differences in entries are
	 * reported.
	 */
	public PropertiesCompare(String leftPath, String rightPath, boolean showValues, boolean reportLeftOnly, boolean reportRightOnly,
		boolean reportDifferences)
	{
		// Paths are not checked here; a bad path only shows up when performCompare opens it.
		this.leftPath = leftPath;
		this.rightPath = rightPath;
		this.showValues = showValues;
		this.reportLeftOnly = reportLeftOnly;
		this.reportRightOnly = reportRightOnly;
		this.reportDifferences = reportDifferences;
	}

	/**
	 * The actual code that does the comparison.
	 */
	public void performCompare()
	{
		// Null marks a file that failed to load; checkBothLoaded relies on this.
		Properties leftProps = null;
		Properties rightProps = null;

		// The banner is printed before loading, so the settings appear even when a load fails.
		printSettings();

		// Load 'left' properties file
		try
		{
			File leftFile = new File(leftPath);
			FileInputStream inStr = new FileInputStream(leftFile);
			leftProps = new Properties();
			try
			{
				leftProps.load(inStr);
			}
			finally
			{
				// Closing in finally releases the file even when load throws.
				inStr.close();
			}
		}
		catch (Exception e)
		{
			Trace.logError(PropertiesCompare.encodedStrings[9], PropertiesCompare.encodedStrings[7] + leftPath);
			// Any failure, such as a missing file or a malformed escape, is logged and leaves
			// null, so the comparison is skipped instead of aborting.
			leftProps = null;
		}

		// Load 'right' properties file
		try
		{
			File rightFile = new File(rightPath);
			FileInputStream inStr = new FileInputStream(rightFile);
			rightProps = new Properties();
			try
			{
				rightProps.load(inStr);
			}
			finally
			{
				inStr.close();
			}
		}
		catch (Exception e)
		{
			Trace.logError(PropertiesCompare.encodedStrings[9], PropertiesCompare.encodedStrings[8] + rightPath);
			rightProps = null;
		}

		// Compare if both loaded
		if (!checkBothLoaded(leftProps, rightProps))
		{
			return;
		}
		// The left pass handles keys on both sides and left-only keys, and the right pass handles
		// right-only keys, so each key is counted once. With controlFlag 0, left {a=1,b=2} and
		// right {b=3,c=4}: a is left-only, b differs and c is right-only, giving 3.
		compareLeftKeys(leftProps, rightProps);
		compareRightKeys(leftProps, rightProps);

		// Log the resulting differences
		if (differenceCount > 0)
		{
			System.out.println(PropertiesCompare.encodedStrings[5] + differenceCount);
			// With controlFlag 0, the method ends after the total; otherwise it also prints the
			// line below.
			if (ThreadContinuous.controlFlag == 0)
			{
				return;
			}
		}
		// Reached when there are no differences, or when controlFlag is nonzero.
		System.out.println(PropertiesCompare.encodedStrings[6]);
	}

	private void printSettings()
	{
		System.out.println(PropertiesCompare.encodedStrings[12]);
		System.out.println(PropertiesCompare.encodedStrings[19]);
		System.out.println(PropertiesCompare.encodedStrings[15] + leftPath);
		System.out.println(PropertiesCompare.encodedStrings[16] + rightPath);
		System.out.println(PropertiesCompare.encodedStrings[18] + String.valueOf(showValues));
		System.out.println(PropertiesCompare.encodedStrings[13] + String.valueOf(reportLeftOnly));
		System.out.println(PropertiesCompare.encodedStrings[17] + String.valueOf(reportRightOnly));
		System.out.println(PropertiesCompare.encodedStrings[14] + String.valueOf(reportDifferences));

		System.out.println(PropertiesCompare.encodedStrings[12]);
	}

	/**
	 * Prints the size of each loaded set and a message naming the side or sides that failed. It
	 * returns true only when both sets are non-null; the early returns taken under controlFlag 0
	 * give the same result as the final expression.
	 */
	private boolean checkBothLoaded(Properties leftProps, Properties rightProps)
	{
		final int controlFlag = ThreadContinuous.controlFlag;

		// Trace the sizes of the loaded sets
		System.out.println(" ");
		if (leftProps != null)
		{
			System.out.println(PropertiesCompare.encodedStrings[4] + leftProps.size());
		}
		if (rightProps != null)
		{
			System.out.println(PropertiesCompare.encodedStrings[2] + rightProps.size());
		}

		// See if either null
		if (leftProps != null && rightProps == null)
		{
			System.out.println(PropertiesCompare.encodedStrings[3]);
			if (controlFlag == 0)
			{
				return false;
			}
		}
		if (leftProps == null && rightProps != null)
		{
			System.out.println(PropertiesCompare.encodedStrings[0]);
			if (controlFlag == 0)
			{
				return false;
			}
		}

		// See if both null
		if (leftProps == null && rightProps == null)
		{
			System.out.println(PropertiesCompare.encodedStrings[1]);
			return false;
		}
		return leftProps != null && rightProps != null;
	}

	private void compareLeftKeys(Properties leftProps, Properties rightProps)
	{
		final int controlFlag = ThreadContinuous.controlFlag;

		for (Enumeration keys = leftProps.keys(); keys.hasMoreElements();)
		{
			// The cast relies on Properties.load producing only String keys.
			String key = (String) keys.nextElement();
			String left = (String) leftProps.get(key);
			// A null value ends the whole pass after printing the key with entry 10.
			if (left == null)
			{
				System.out.println(key + PropertiesCompare.encodedStrings[10]);
				return;
			}
			String right = (String) rightProps.get(key);
			compareEntry(key, left, right);
			// When controlFlag is nonzero, the pass stops after the first key.
			if (controlFlag != 0)
			{
				return;
			}
		}
	}

	private void compareRightKeys(Properties leftProps, Properties rightProps)
	{
		final int controlFlag = ThreadContinuous.controlFlag;

		for (Enumeration keys = rightProps.keys(); keys.hasMoreElements();)
		{
			String key = (String) keys.nextElement();
			String right = (String) rightProps.get(key);
			if (right == null)
			{
				System.out.println(key + PropertiesCompare.encodedStrings[11]);
				return;
			}
			String left = (String) leftProps.get(key);
			// Keys that also exist on the left were already compared in the left pass, so skipping
			// them avoids counting them twice.
			if (left != null)
			{
				continue;
			}
			compareEntry(key, left, right);
			if (controlFlag != 0)
			{
				return;
			}
		}
	}

	private void compareEntry(String key, String left, String right)
	{
		final int controlFlag = ThreadContinuous.controlFlag;

		if (left != null)
		{
			// Newlines are replaced so that each value prints on a single report line.
			left = left.replaceAll("\n", PropertiesCompare.encodedStrings[23]);
		}
		if (right != null)
		{
			right = right.replaceAll("\n", PropertiesCompare.encodedStrings[23]);
		}

		// A null left value means a right-only key; it is counted before the reporting flag is
		// checked.
		if (left == null)
		{
			++differenceCount;
			if (!reportRightOnly)
			{
				return;
			}
			if (showValues)
			{
				System.out.println(PropertiesCompare.encodedStrings[27] + key + "" + right);
				// With controlFlag 0, the report ends after the line with the value; otherwise the
				// key-only line below is printed as well.
				if (controlFlag == 0)
				{
					return;
				}
			}
			System.out.println(PropertiesCompare.encodedStrings[27] + key);
			if (controlFlag == 0)
			{
				return;
			}
		}
		// A null right value means a left-only key; it is counted even when reportLeftOnly is
		// false.
		if (right == null)
		{
			++differenceCount;
			if (!reportLeftOnly)
			{
				return;
			}
			if (showValues)
			{
				System.out.println(PropertiesCompare.encodedStrings[26] + key + "" + left);
				if (controlFlag == 0)
				{
					return;
				}
			}
			System.out.println(PropertiesCompare.encodedStrings[26] + key);
			if (controlFlag == 0)
			{
				return;
			}
		}
		// With controlFlag 0, both values are non-null by this point. The comparison is exact and
		// case-sensitive.
		if (!left.equals(right))
		{
			++differenceCount;
			if (!reportDifferences)
			{
				return;
			}
			if (showValues)
			{
				// With values shown, the report takes three lines: the key, the left value, then
				// the right value.
				System.out.println(PropertiesCompare.encodedStrings[22] + key);
				System.out.println(PropertiesCompare.encodedStrings[25] + left + "");
				System.out.println(PropertiesCompare.encodedStrings[24] + right + "");
				if (controlFlag == 0)
				{
					return;
				}
			}
			System.out.println(PropertiesCompare.encodedStrings[22] + key);
		}
	}

	/**
	 * Convenience executable method for command-line instantiation. If you
	 * provide no arguments, the default file paths are used.
	 * 
	 * 
	 * @param args array of arguments provided from command line 
	 */
	public static void main(String[] args)
	{
		PropertiesCompare propertiesCompare = null;
		// Six arguments set every option, three set the paths and showValues, and two set the
		// paths only. Boolean.valueOf yields true only for "true", in any case.
		if (args != null && args.length == 6)
		{
			propertiesCompare = new PropertiesCompare(args[0],
				args[1],
				(Boolean.valueOf(args[2])).booleanValue(),
				(Boolean.valueOf(args[3])).booleanValue(),
				(Boolean.valueOf(args[4])).booleanValue(),
				(Boolean.valueOf(args[5])).booleanValue());
		}
		else if (args != null && args.length == 3)
		{
			propertiesCompare = new PropertiesCompare(args[0],
				args[1],
				(Boolean.valueOf(args[2])).booleanValue(),
				true,
				true,
				true);
		}
		else if (args != null && args.length == 2)
		{
			propertiesCompare = new PropertiesCompare(args[0], args[1], true, true, true, true);
		}
		else
		{
			if (args != null && args.length > 0)
			{
				// Any other non-zero argument count ends the program silently without comparing.
				return;
			}
			// A null or empty argument array uses the default paths.
			propertiesCompare = new PropertiesCompare();
		}
		propertiesCompare.performCompare();

	}

	private static char[] xorToChars(String b)
	{
		// One-character strings are XORed with 86; strings of any other length are returned
		// unchanged.
		final int mask = 86;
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
		// XORs each char in place with one of five keys cycled by index mod 5; for example, index
		// 9 gives 9 % 5 = 4 and key 0x56. The result is interned.
		for (int index = 0; index < length; index++)
		{
			int i = index;
			switch (index % 5)
			{
			case 0:
				b[i] = (char) (b[i] ^ 0x1f);
				break;
			case 1:
				b[i] = (char) (b[i] ^ 0x28);
				break;
			case 2:
				b[i] = (char) (b[i] ^ 0x37);
				break;
			case 3:
				b[i] = (char) (b[i] ^ 0x58);
				break;
			default:
				b[i] = (char) (b[i] ^ 0x56);
			}
		}
		return new String(b).intern();
	}
}
