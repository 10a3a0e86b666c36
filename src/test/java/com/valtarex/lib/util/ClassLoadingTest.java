/*
 * Checks that ClassLoading.forName returns the very Class object of a known class and throws
 * ClassNotFoundException for a name with no class.
 */
package com.valtarex.lib.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ClassLoadingTest
{
	@Test
	public void loadsAnExistingClass() throws Exception
	{
		assertEquals(OS.class, ClassLoading.forName("com.valtarex.lib.util.OS"));
	}

	@Test(expected = ClassNotFoundException.class)
	public void unknownNameThrows() throws Exception
	{
		ClassLoading.forName("com.valtarex.lib.util.NoSuchClass");
	}
}
