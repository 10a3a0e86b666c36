/*
 * Checks that, with the native library not loaded, Win32Library calls fail with
 * ExceptionRequestFailed rather than some other error.
 */
package com.valtarex.lib.win32;

import static org.junit.Assert.assertFalse;

import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import org.junit.Test;

public class Win32LibraryTest
{
	@Test
	public void callsFailAsARequestWithoutTheNativeLibrary() throws Exception
	{
		assertFalse(Win32Library.isWin32LibLoaded());
		Win32Library lib = new Win32Library();
		// The AssertionError fires only if the call returns.
		try { lib.getDefaultBrowser(); throw new AssertionError(); }
		catch (ExceptionRequestFailed e) { }
		try { lib.getSpecialFolderPath(0); throw new AssertionError(); }
		catch (ExceptionRequestFailed e) { }
	}
}
