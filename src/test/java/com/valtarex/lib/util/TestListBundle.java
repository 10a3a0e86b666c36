/*
 * A class bundle with the keys colour and size, read by ResourceManagerTest.
 */
package com.valtarex.lib.util;

import java.util.ListResourceBundle;

public class TestListBundle extends ListResourceBundle
{
	protected Object[][] getContents()
	{
		return new Object[][] { { "colour", "blue" }, { "size", "large" } };
	}
}
