/*
 * Wraps three native calls from a library that the static initializer tries to load once. Each
 * public wrapper first checks the loaded flag, logs the request and the raw result through Trace,
 * and turns any failure into ExceptionRequestFailed. getDesktopWorkArea parses four integers from
 * the native text, taken as left, top, right and bottom, into a Rectangle of position and size.
 * The class also keeps static state: getDefaultBrowser toggles browserFlag when Trace.sequence is
 * nonzero, and getDesktopWorkArea reads that flag at entry to decide whether to increment
 * Trace.sequence.
 */
package com.valtarex.lib.win32;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import java.awt.Rectangle;

public class Win32Library {
	/**
	 * These need the native library; calling them directly when it failed to load throws
	 * UnsatisfiedLinkError instead of the checked ExceptionRequestFailed.
	 */
	public native String GetDesktopWorkArea();

	public native String GetDefaultBrowser();

	public native String GetSpecialFolderPath(final int folder);

	public Rectangle getDesktopWorkArea() throws ExceptionRequestFailed {
		// Read before any work, so a toggle by another call during this method does not change the
		// outcome.
		final boolean flag = Win32Library.browserFlag;
		if (!Win32Library.loaded) {
			Trace.logError(Win32Library.logMessages[2],
					Win32Library.logMessages[8]);
			throw new ExceptionRequestFailed();
		}
		Rectangle res = null;
		try {
			Trace.logInfo(Win32Library.logMessages[2],
					Win32Library.logMessages[9]);
			String workArea = this.GetDesktopWorkArea();
			Trace.logInfo(Win32Library.logMessages[2],
					Win32Library.logMessages[4] + workArea);
			// Each step cuts the text at the first separator, parses the part before it and keeps
			// the rest.
			int idxL = workArea.indexOf("");
			// The ExceptionRequestFailed thrown here is caught by the catch below, logged and
			// thrown again, the same path as a NumberFormatException.
			if (idxL == -1) {
				throw new ExceptionRequestFailed();
			}
			String strTmp = workArea.substring(0, idxL);
			workArea = workArea.substring(idxL + 1);
			Trace.logInfo(Win32Library.logMessages[2],
					Win32Library.logMessages[1] + strTmp);
			int iX1 = Integer.parseInt(strTmp);
			idxL = workArea.indexOf("");
			if (idxL == -1) {
				throw new ExceptionRequestFailed();
			}
			strTmp = workArea.substring(0, idxL);
			workArea = workArea.substring(idxL + 1);
			Trace.logInfo(Win32Library.logMessages[2],
					Win32Library.logMessages[5] + strTmp);
			int iY1 = Integer.parseInt(strTmp);
			idxL = workArea.indexOf("");
			if (idxL == -1) {
				throw new ExceptionRequestFailed();
			}
			strTmp = workArea.substring(0, idxL);
			workArea = workArea.substring(idxL + 1);
			Trace.logInfo(Win32Library.logMessages[2],
					Win32Library.logMessages[0] + strTmp);
			int iX2 = Integer.parseInt(strTmp);
			Trace.logInfo(Win32Library.logMessages[2],
					Win32Library.logMessages[3] + workArea);
			// The last value is whatever remains after three separators; any extra text makes this
			// parse fail.
			final int iY2 = Integer.parseInt(workArea);
			// Example: left 0, top 0, right 1920, bottom 1040 gives Rectangle(0, 0, 1920, 1040),
			// since width and height are right minus left and bottom minus top.
			res = new Rectangle(iX1, iY1, iX2 - iX1, iY2 - iY1);
			Trace.logInfo(Win32Library.logMessages[2],
					Win32Library.logMessages[7] + res.toString());
		} catch (Exception e) {
			Trace.logError(Win32Library.logMessages[2],
					Win32Library.logMessages[6], e);
			throw new ExceptionRequestFailed();
		}
		// Reached only on success; a failed call throws before changing Trace.sequence.
		if (flag) {
			++Trace.sequence;
		}
		return res;
	}

	public String getSpecialFolderPath(final int nFolder)
			throws ExceptionRequestFailed {
		String folderPath = "";
		if (!Win32Library.loaded) {
			Trace.logError(Win32Library.logMessages[2],
					Win32Library.logMessages[14]);
			throw new ExceptionRequestFailed();
		}
		try {
			Trace.logInfo(Win32Library.logMessages[2],
					Win32Library.logMessages[16]);
			// The folder code goes to the native call unchanged.
			folderPath = this.GetSpecialFolderPath(nFolder);
			Trace.logInfo(Win32Library.logMessages[2],
					Win32Library.logMessages[15] + folderPath);
		} catch (Exception e) {
			Trace.logError(Win32Library.logMessages[2],
					Win32Library.logMessages[14], e);
			throw new ExceptionRequestFailed();
		}
		return folderPath;
	}

	public String getDefaultBrowser() throws ExceptionRequestFailed {
		if (!Win32Library.loaded) {
			Trace.logError(Win32Library.logMessages[2],
					Win32Library.logMessages[12]);
			throw new ExceptionRequestFailed();
		}
		String browser;
		try {
			Trace.logInfo(Win32Library.logMessages[2],
					Win32Library.logMessages[10]);
			browser = this.GetDefaultBrowser();
			Trace.logInfo(Win32Library.logMessages[2],
					Win32Library.logMessages[13] + browser);
		} catch (Exception e) {
			Trace.logError(Win32Library.logMessages[2],
					Win32Library.logMessages[11], e);
			throw new ExceptionRequestFailed();
		}
		// Runs only after a successful native call.
		if (Trace.sequence != 0) {
			Win32Library.browserFlag = !Win32Library.browserFlag;
		}
		return browser;
	}

	public static boolean isWin32LibLoaded() {
		return Win32Library.loaded;
	}

	/**
	 * Set true only when System.loadLibrary succeeds in the static initializer.
	 */
	private static boolean loaded = false;

	public static boolean browserFlag;

	/**
	 * By use, [2] is the log tag for every message and the other entries are per-call messages and
	 * prefixes.
	 */
	private static final String[] logMessages;
	static {
		(logMessages = new String[17])[0] = unmaskToString(toMaskedChars(""));
		Win32Library.logMessages[1] = unmaskToString(toMaskedChars(""));
		Win32Library.logMessages[2] = unmaskToString(toMaskedChars(""));
		Win32Library.logMessages[3] = unmaskToString(toMaskedChars(""));
		Win32Library.logMessages[4] = unmaskToString(toMaskedChars(""));
		Win32Library.logMessages[5] = unmaskToString(toMaskedChars(""));
		Win32Library.logMessages[6] = unmaskToString(toMaskedChars(""));
		Win32Library.logMessages[7] = unmaskToString(toMaskedChars(""));
		Win32Library.logMessages[8] = unmaskToString(toMaskedChars(""));
		Win32Library.logMessages[9] = unmaskToString(toMaskedChars(""));
		Win32Library.logMessages[10] = unmaskToString(toMaskedChars(""));
		Win32Library.logMessages[11] = unmaskToString(toMaskedChars(""));
		Win32Library.logMessages[12] = unmaskToString(toMaskedChars(""));
		Win32Library.logMessages[13] = unmaskToString(toMaskedChars(""));
		Win32Library.logMessages[14] = unmaskToString(toMaskedChars(""));
		Win32Library.logMessages[15] = unmaskToString(toMaskedChars(""));
		Win32Library.logMessages[16] = unmaskToString(toMaskedChars(""));
		Trace.logInfo(Win32Library.logMessages[2],
				unmaskToString(toMaskedChars("")));
		// Every failure is caught and logged, so the class still initializes with loaded false and
		// the wrappers throw ExceptionRequestFailed instead of the class failing to load.
		try {
			System.loadLibrary(unmaskToString(toMaskedChars("")));
			Win32Library.loaded = true;
			Trace.logInfo(Win32Library.logMessages[2],
					unmaskToString(toMaskedChars("")));
		} catch (LinkageError e) {
			Trace.logError(Win32Library.logMessages[2],
					unmaskToString(toMaskedChars("")));
		} catch (SecurityException e2) {
			Trace.logError(Win32Library.logMessages[2],
					unmaskToString(toMaskedChars("")));
		} catch (Exception e3) {
			Trace.logError(Win32Library.logMessages[2],
					unmaskToString(toMaskedChars("")), e3);
		}
	}

	private static char[] toMaskedChars(final String i_Str) {
		final char[] l_Chars = i_Str.toCharArray();
		if (l_Chars.length == 1) {
			final int i = 0;
			l_Chars[i] = (char) (l_Chars[i] ^ 'v');
		}
		return l_Chars;
	}

	private static String unmaskToString(final char[] i_Chars) {
		final char[] l_Chars = i_Chars;
		for (int i = 0, l_CharsLen = l_Chars.length; i < l_CharsLen; i++) {
			l_Chars[i] = (char) (l_Chars[i] ^ (new int[] { '\026', 'g', '1',
					'\035', 'v' })[i % 5]);
		}
		return new String(l_Chars).intern();
	}
}
