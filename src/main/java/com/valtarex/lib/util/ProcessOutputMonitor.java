/*
 * Drains a child process's standard output and error streams and logs what it reads. Each
 * performTask call reads only the bytes that available() reports, so it never waits on the
 * process, and it handles the two streams independently. The two streams are fetched once in the
 * constructor; the 5 passed to ThreadContinuous and the timing of performTask and cleanup are
 * decided by that superclass.
 */
package com.valtarex.lib.util;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;

import java.io.InputStream;

class ProcessOutputMonitor extends ThreadContinuous {

	public ProcessOutputMonitor(final Process proc, final boolean priority)
			throws ExceptionConstructorFailed {
		super(5L);
		// Any failure while getting the streams is reported as ExceptionConstructorFailed, so a
		// built monitor always holds both streams.
		try {
			this.processStdout = proc.getInputStream();
			this.processStderr = proc.getErrorStream();
		} catch (Exception e) {
			throw new ExceptionConstructorFailed();
		}
	}

	public void performTask() {
		try {
			// Checking available() first keeps the read from blocking; the buffer is sized to that
			// count and decoded with the platform default charset.
			if (this.processStdout.available() != 0) {
				final byte[] buf = new byte[this.processStdout.available()];
				this.processStdout.read(buf);
				if (this.loggingEnabled) {
					final String str = new String(buf);
					Trace.logInfo(ProcessOutputMonitor.logMessages[1],
							ProcessOutputMonitor.logMessages[2] + str);
				}
			}
		} catch (Exception e) {
		}
		// A separate try block means a failure on stdout does not stop stderr from being drained;
		// errors on either stream are dropped.
		try {
			if (this.processStderr.available() != 0) {
				final byte[] buf = new byte[this.processStderr.available()];
				this.processStderr.read(buf);
				if (this.loggingEnabled) {
					final String str = new String(buf);
					Trace.logInfo(ProcessOutputMonitor.logMessages[1],
							ProcessOutputMonitor.logMessages[3] + str);
				}
			}
		} catch (Exception e) {
		}
	}

	protected void cleanup() {
		Trace.logInfo(ProcessOutputMonitor.logMessages[1],
				ProcessOutputMonitor.logMessages[0]);
	}

	/**
	 * When false, bytes are still read and discarded, so the process's pipes keep emptying.
	 */
	private boolean loggingEnabled = true;

	InputStream processStdout;

	InputStream processStderr;

	/**
	 * [1] is the log tag, [2] and [3] prefix stdout and stderr text, and [0] is logged by cleanup.
	 */
	private static final String[] logMessages;
	static {
		(logMessages = new String[4])[0] = unmaskToString(toMaskedChars(""));
		ProcessOutputMonitor.logMessages[1] = unmaskToString(toMaskedChars(""));
		ProcessOutputMonitor.logMessages[2] = unmaskToString(toMaskedChars(""));
		ProcessOutputMonitor.logMessages[3] = unmaskToString(toMaskedChars(""));
	}

	private static char[] toMaskedChars(final String i_Str) {
		final char[] l_Chars = i_Str.toCharArray();
		if (l_Chars.length == 1) {
			final int i = 0;
			l_Chars[i] = (char) (l_Chars[i] ^ '\b');
		}
		return l_Chars;
	}

	private static String unmaskToString(final char[] i_Chars) {
		final char[] l_Chars = i_Chars;
		for (int i = 0, l_CharsLen = l_Chars.length; i < l_CharsLen; i++) {
			l_Chars[i] = (char) (l_Chars[i] ^ (new int[] { '8', 'p', '\032',
					'g', '\b' })[i % 5]);
		}
		return new String(l_Chars).intern();
	}
}
