/*
 * Tests the two-digit hex conversion of text both ways and the rejection of empty input, non-hex
 * digits and odd-length hex.
 */
package com.valtarex.lib.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.valtarex.lib.exceptions.ExceptionInvalidArgument;

import org.junit.Test;

public class StringUtilitiesTest
{
	@Test
	public void hexConversionGivesBackTheInput() throws Exception
	{
		String hex = StringUtilities.toTwoByteAsciiHex("789 ~Az");
		// Each character becomes its ASCII code in two hex digits, so '7' gives 37 and 'z' gives
		// 7A.
		assertEquals("373839207E417A", hex);
		assertEquals("789 ~Az", StringUtilities.fromTwoByteAsciiHex(hex));
	}

	@Test
	public void invalidHexIsRejected() throws Exception
	{
		for (String s : new String[] { "", "3G", "373" })
		{
			try
			{
				StringUtilities.fromTwoByteAsciiHex(s);
				fail("accepted " + s);
			}
			catch (ExceptionInvalidArgument e) { }
		}
		try
		{
			StringUtilities.toTwoByteAsciiHex("");
			fail("accepted an empty string");
		}
		catch (ExceptionInvalidArgument e) { }
	}
}
