/*
 * Writes timestamped trace entries to the console and to a size-rotated log file, all through
 * static state shared by every caller. startLogging takes its settings from the given properties
 * or from a properties file, pushes them into the destination, level, format and filter holders,
 * opens the writers and writes a header block. logInfo, logFine and logError check destination,
 * level and filter, then hand off to writeEntry, which builds the line prefix, escapes the message
 * and writes it. Entries reach a writer only after startLogging has created it, and stopLogging
 * writes a footer and closes the file writer.
 */
package com.valtarex.lib.debug;

import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.io.StringWriter;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Properties;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class Trace
{
	/**
	 * Creates logging with the default location.
	 */
	public static void startLogging(Properties props)
	{
		startLogging(logFileBase + strings[2], props);
	}

	/**
	 * Starts logging. If props is null, the properties are
	 * taken from the default properties file.
	 */
	public static void startLogging(String fname, Properties props)
	{
    // A non-zero Assert.flags turns each display field below off again after it has been switched
    // on, and it also lets the exclusive filter mode be tested.
    int flags = Assert.flags;

		try
		{
			// Closes any open file writer and sets both writer fields to null, so the writer
			// checks further down always create fresh writers for this run.
			stopLogging();

			// On this path, a missing or unreadable properties file returns right away, leaving
			// both outputs disabled by the stopLogging call above.
			if (props == null)
			{
				/*
					Try to load options from the properties file. If it won't
					load for any reason, we'll just leave everything
					uninitialized, and all the traces will be turned off.
				*/
				try
				{
					File fPropertiesFile = new File(strings[55]);
					FileInputStream stream = new FileInputStream(fPropertiesFile);
					props = new Properties();
					try { props.load(stream); }
					finally { stream.close(); }
				}
				catch (Exception e) { return; }
			}

			// console output
			Boolean bConsole = new Boolean(props.getProperty(strings[68], strings[64]).trim());
			// Each Boolean here is built from a string and is true only when that string equals
			// "true", ignoring case. Any other text, including a malformed value, means false.
			destination.enableConsoleOutput(bConsole);

			// file output
			Boolean bFile = new Boolean(props.getProperty(strings[27], strings[64]).trim());
			Boolean bAppend = new Boolean(props.getProperty(strings[18], strings[9]).trim());
			destination.enableFileOutput(bFile, bAppend);

			// trace levels
			Boolean bInfo = new Boolean(props.getProperty(strings[26], strings[64]).trim());
			level.enableInfo(bInfo);
			Boolean bFine = new Boolean(props.getProperty(strings[23], strings[64]).trim());
			level.enableFine(bFine);
			Boolean bError = new Boolean(props.getProperty(strings[56], strings[64]).trim());
			level.enableError(bError);
			Boolean bST = new Boolean(props.getProperty(strings[63], strings[64]).trim());
			level.enableStackTrace(bST);

			// log file size
			String strMax = props.getProperty(strings[13], "").trim();
			if (strMax == null || strMax.length() == 0) strMax = "";
			// A value that is not a number throws NumberFormatException, and the outer catch then
			// silently skips every step below, so no writers are opened. Zero, from an empty
			// value, turns rotation off in writeEntry.
			Trace.maxFileUnits = strMax.length() == 0 ? 0 : new Integer(strMax).intValue();

			// log file count
			String strCount = props.getProperty(strings[60], "").trim();
			if (strCount == null || strCount.length() == 0) strCount = "";
			Trace.maxFileCount = strCount.length() == 0 ? 0 : new Integer(strCount).intValue();

			// assertions
			Assert.setEnabled(new Boolean(props.getProperty(strings[33], strings[64]).trim()).booleanValue());

			// display options
			String strFormat = props.getProperty(strings[58], strings[15]).trim();
			String strContextWidth = props.getProperty(strings[66], "").trim();
			// An empty or non-numeric width is ignored and the width already held by format is
			// kept.
			try { format.setContextWidth(Integer.parseInt(strContextWidth)); }
			catch (Exception e) { }
			if (strFormat.indexOf(strings[41]) != -1)
			{
				format.enableDate(true);
				if(flags != 0)
				{
					format.enableDate(false);
				}
			}        
			else format.enableDate(false);

			if (strFormat.indexOf(strings[28]) != -1)
			{
				format.enableTime(true);
				if(flags != 0)
				{
					format.enableTime(false);
				}
			}
			else format.enableTime(false);

			if (strFormat.indexOf(strings[30]) != -1)
			{
				format.enableThread(true);
				if(flags != 0)
				{
					format.enableThread(false);
				}
			}
			else format.enableThread(false);

			if (strFormat.indexOf(strings[14]) != -1)
			{
				format.enableContext(true);
				if(flags != 0)
				{
					format.enableContext(false);
				}
			}
			else format.enableContext(false);

			// trace filtering
			boolean bFiltered = false;
			boolean bExclusive = false;
			String strFilterMode = props.getProperty(strings[53], strings[20]).trim();
			// Filtering is switched on only when the mode matches one of two names, compared
			// ignoring case, and any other mode leaves filtering off.
			if (strFilterMode.equalsIgnoreCase(strings[35])) { bFiltered = true; bExclusive = false; }
			if ((!bFiltered || flags != 0) && strFilterMode.equalsIgnoreCase(strings[36])) { bFiltered = true; bExclusive = true; }
			Trace.filter.enableFilter(bFiltered, bExclusive);
			String strContextFilter = props.getProperty(strings[47], "").trim();
			Trace.filter.setContextFilter(strContextFilter);
			String strMessageFilter = props.getProperty(strings[11], "").trim();
			Trace.filter.setMessageFilter(strMessageFilter);

			// stream filtering
			String strStreamRegex = props.getProperty(strings[44]);
			// When the regex does not compile, streamPattern keeps whatever pattern it had before
			// and the error goes through logLine.
			try { if (strStreamRegex != null) streamPattern = Pattern.compile(strStreamRegex); }
			catch (PatternSyntaxException pse) { Trace.logLine(strings[40] + pse); }

			// initialize the desired log file
			if (bConsole && consoleWriter == null)
			{
				// The console writer wraps System.out with autoflush on, so each println is pushed
				// out immediately.
				OutputStreamWriter os =  new OutputStreamWriter(System.out);
				BufferedWriter writer = new BufferedWriter(os);
				consoleWriter = new PrintWriter(writer, true);
			}
			if (bFile && fileWriter == null)
			{
				try
				{
          currentFile = new File(fname);
					
          // The first file of a run uses fname and not the numbered rotation names. fileIndex is
          // reset so that rotation counts up from this file.
          FileOutputStream out = new FileOutputStream(currentFile, bAppend.booleanValue());
					BufferedOutputStream buffer = new BufferedOutputStream(out);
					fileIndex = 0;
					fileWriter = new PrintWriter(buffer, true); // PrintWriter has "flush on newline" set
				}
				catch (Exception e)
				{
					// A failed open leaves file output enabled in destination but with no writer,
					// so writeEntry skips the file.
					fileWriter = null;
				}
			}

			// Both formats are created on the first start only and kept across restarts.
			if (dateFormat == null)
				dateFormat = new SimpleDateFormat(strings[39], Locale.getDefault());

			if (timeFormat == null)
				timeFormat = new SimpleDateFormat(strings[54], Locale.getDefault());

			// The header goes through logLine, which passes an empty context to writeEntry
			// directly and so is never blocked by the context or message filter.
			logLine(strings[7]);

			Date dateLogStart = new Date();
			logLine(strings[59] + dateFormat.format(dateLogStart));

			logLine(strings[7]);
			logLine(strings[46]);
			logLine(strings[22]);
			logLine(strings[65] + System.getProperty(strings[32]));
			logLine(strings[69] + System.getProperty(strings[10]));
			logLine(strings[12] + System.getProperty(strings[57]));
			logLine(strings[24] + System.getProperty(strings[34]));
			logLine(strings[51] + System.getProperty(strings[17]));
			logLine("");

			logLine(strings[62]);
			logLine(strings[22]);
			logLine(strings[50] + bConsole.toString());
			logLine(strings[48] + bFile.toString());
			logLine(strings[67] + bAppend.toString());
			logLine(strings[29] + bInfo.toString());
			logLine(strings[52] + bFine.toString());
			logLine(strings[45] + bError.toString());
			logLine(strings[21] + bST.toString());
			logLine(strings[16] + Trace.maxFileUnits);
			logLine(strings[49] + Trace.maxFileCount);
			logLine(strings[38] + Trace.filter.isEnabled());
			if (Trace.filter.isEnabled())
			{
				String strFilterStatus = Trace.filter.isFilterExclusive() ? strings[42] : strings[61];
				logLine(strings[31] + strFilterStatus);
				logLine(strings[19] + Trace.filter.getContextFilter());
				logLine(strings[25] + Trace.filter.getMessageFilter());
			}
			logLine(strings[37] + (streamPattern == null ? "" : streamPattern.pattern()));
			logLine(strings[7]);

			logLine(strings[43]);
			logLine(strings[7]);

		}
		catch (Exception e) { }

	}

	/**
	 * Returns the description of the given stream followed by the
	 * current time stamp.
	 */
	public static String getFullStreamName(String name, Object s)
	{
		// The timestamp comes from streamNameFormat, so two calls for the same stream give
		// different names.
		return describeStream(name, s) + streamNameFormat.format(new Date());
	}

	/**
	 * Returns a string identifying the character stream -- just the name
	 * if its not a socket, otherwise name, local IP address and port and
	 * remote IP address and port.
	 */
	private static String describeStream(String name, Object s)
	{
		// Three cases: a null stream gives the name alone, a Socket adds its local and remote
		// addresses and ports, and any other object adds its toString.
		if (s == null) return name;

		if (s instanceof Socket)
		{
			Socket x = (Socket)s;
			return name + "" + x.getLocalAddress().getHostAddress() + "" + x.getLocalPort()
					+ "" + x.getInetAddress().getHostAddress() + "" + x.getPort();
		}

		return name + "" + s;
	}

	/**
	 * Returns true if the character stream should have all its traffic
	 * written to the log file. (This performs the stream regular expression
	 * test.)
	 */
	public static boolean isStreamLogged(String name, Object stream)
	{
		// The whole description must match the pattern, because matches() is used and not find().
		// The filter check passes an empty message, so a non-exclusive filter with only a message
		// spec blocks every stream.
		return isTraceEnabled() && !isFiltered(name, "") && streamPattern != null &&
				streamPattern.matcher(describeStream(name, stream)).matches();
	}

	/**
	 * Stops trace to the currently open log file, if any.
	 */
	public static void stopLogging()
	{
		try
		{
			// The footer is written before the writers are closed so that it reaches the file.
			// Before the first start, dateFormat is still null, and the exception this causes is
			// caught.
			logLine(strings[7]);
			Date dateLogStop = new Date();
			logLine(strings[8] + dateFormat.format(dateLogStop));
			logLine(strings[7]);
			logLine("");

			if (fileWriter != null)
			{
				fileWriter.close();
				fileWriter = null;
			}

			if (consoleWriter != null)
			{
				// The console writer is dropped without closing it, because closing it would also
				// close System.out.
				consoleWriter = null;
			}

			destination.enableConsoleOutput(false);
			destination.enableFileOutput(false, false);
		}
		catch (Exception e) {}

		// Repeated outside the try so that both outputs are disabled even when the footer step
		// throws part-way through.
		destination.enableConsoleOutput(false);
		destination.enableFileOutput(false, false);
	}

	/**
	 * Writes a new entry to the trace log.
	 * @param t Provide a throwable parameter to log an exception along with
	 * the stack trace.
	 */
	private static void writeEntry(String context, String message, boolean bError, Throwable t)
	{
		try
		{
			StringBuffer buffer;
			Date date;

			if (!destination.isEnabled()) return;
			if (!level.isInfoEnabled()) return;
			// Null context or message drops the entry silently, so the trim and escape calls below
			// never see null.
			if (context == null || message == null) return;

			date = new Date();
			String sContext = context;
			buffer = new StringBuffer();
			if (format.isDateEnabled()) { buffer.append(dateFormat.format(date)); buffer.append(" "); }
			if (format.isTimeEnabled()) { buffer.append(timeFormat.format(date)); buffer.append(" "); }
			if (format.isThreadEnabled()) { buffer.append(Thread.currentThread().getName()); buffer.append(" "); }
			if (format.isContextEnabled())
			{
				int contextWidth = format.getContextWidth();
				// Widths of 5 or less leave the context as it is. Example: width 8 and context
				// "NET" pad to "NET" plus five spaces. With width 10, a 12-character context is
				// cut to its first 8 characters and strings[6] is appended, then padded if still
				// short of 10.
				if (contextWidth > 5)
				{
					if (sContext.length() > contextWidth)
					{
						sContext = sContext.substring(0, contextWidth - 2);
						sContext = sContext + strings[6];
					}
					if (sContext.length() < contextWidth)
						{ while (sContext.length() < contextWidth) sContext = sContext + " "; }
				}
				buffer.append(""); buffer.append(sContext); buffer.append(strings[1]);
			}

			boolean bStackTrace = false;
			String strStackTraceOutput = "";
			if (bError)
			{
				// Error messages are uppercased before escaping. The stack trace is kept in a
				// separate string so that it prints as its own line after the entry.
				buffer.append(strings[3]); buffer.append(escapeNonPrintable(message.toUpperCase())); buffer.append(strings[4]);
				bStackTrace = level.isStackTraceEnabled();
				if (bStackTrace)
				{
					StringWriter sw = new StringWriter();
					PrintWriter pw = new PrintWriter(sw);
					// With no throwable supplied, a fresh Throwable records the stack of the
					// current call path instead.
					if (t == null) t = new Throwable();
					t.printStackTrace(pw);
					strStackTraceOutput = strings[3] + sw.toString() + strings[4];
				}
			}
			else { buffer.append(strings[5]); buffer.append(escapeNonPrintable(message)); }

			if (consoleWriter != null && destination.isConsoleOutputEnabled())
			{
				consoleWriter.println(buffer.toString());
				if (strStackTraceOutput.length() > 0) consoleWriter.println(strStackTraceOutput);
			}

			if (fileWriter != null && destination.isFileOutputEnabled())
			{
				if (maxFileUnits != 0) {
					// Rotation runs under the class lock so that two threads cannot both close and
					// reopen the file. The long cast keeps large unit counts from overflowing int:
					// with 3000 units, the product is 3,000,000,000.
					synchronized (Trace.class)
					{
						// if auto-increment name is enabled,
						// check if the file is larger than what was defined
						if(currentFile.length() >= (((long) maxFileUnits*bytesPerUnit) - 100))
						{

							// Flushes and closes the current writer. With 5 units, the threshold
							// is 5,000,000 - 100 = 4,999,900 bytes.
							close();

							/* increment index pointer */
							fileIndex++;

							// set the current file name using the rolling log philosophy
							try
							{
								// With maxFileCount 3, the files cycle through base+1, base+2,
								// then back to base with index 0. With a count of 0 the index
								// never equals it, so the numbered names keep counting up.
								if(fileIndex == maxFileCount)
								{
                  currentFile = new File(logFileBase + strings[2]);
									fileIndex = 0;
								}
								else
								{
                  currentFile = new File(logFileBase + fileIndex + strings[2]);
								}
								// Opens and closes the target file before the truncating stream is
								// created on it.
								new RandomAccessFile(currentFile, strings[0]).close();
								FileOutputStream out = new FileOutputStream(currentFile, false);
								BufferedOutputStream buffer2 = new BufferedOutputStream(out,10);
								fileWriter = new PrintWriter(buffer2, true); // PrintWriter has "flush on newline" set
							}
							catch (IOException e1)
							{
								// After a failed reopen, fileWriter stays null, so this entry and
								// all later file output are lost until startLogging runs again.
								e1.printStackTrace();
								fileWriter = null;
								return;
							}
						}
					}
				}

				// File writes share the rotation lock so that no thread writes to a writer another
				// thread is closing. Console writes above take no lock.
				synchronized (Trace.class)
				{
					fileWriter.println(buffer.toString());
					if (strStackTraceOutput.length() > 0) fileWriter.println(strStackTraceOutput);
				}
			}
		}
		catch (Exception e) { }
	}

/**
 * Flushes and then closes fileWriter without setting it to null, so callers must replace the
 * writer before the next write.
 */
static public void close() {
			fileWriter.flush();
			fileWriter.close();
}

	/**
	 * Writes an info-level message to the log.
	 */
	public static void logInfo(String context, String message)
	{
		// These checks come before isFiltered so that no filter work is done when output or this
		// level is off.
		if (!destination.isEnabled()) return;
		if (!level.isInfoEnabled()) return;
		if (isFiltered(context, message)) return;
		writeEntry(context, message, false, null);
	}

	/**
	 * Writes a fine-level message to the log.
	 */
	public static void logFine(String context, String message)
	{
		if (!destination.isEnabled()) return;
		if (!level.isFineEnabled()) return;
		if (isFiltered(context, message)) return;
		writeEntry(context, message, false, null);
	}

	/**
	 * Writes an error-level message to the log.
	 * @param t A throwable containing the exception whose stack
	 * trace will be included in the log (if the level is enabled). Can
	 * be null if a non-exception error should be reported.
	 */
	public static void logError(String context, String message, Throwable t)
	{
		if (!destination.isEnabled()) return;
		if (!level.isErrorEnabled()) return;
		if (isFiltered(context, message)) return;
		writeEntry(context, message, true, t);
	}

	/**
	 * Writes an error-level message without a throwable to the log.
	 */
	public static void logError(String context, String message)
	{
		// writeEntry creates its own Throwable when t is null, so the stack trace still shows the
		// caller's path.
		logError(context, message, null);
	}

	/**
	 * Writes an unfilterable line to the log.
	 */
	private static void logLine(String line)
	{
		writeEntry("", line, false, null);
	}

	/**
	 * Returns true if the entry is blocked by the trace filter,
	 * and returns false if the entry is allowed
	 * by the filter (or if filtering isn't turned on.)
	 */
	private static boolean isFiltered(String context, String message)
	{

		// Matching is a case-insensitive substring test on trimmed text. Exclusive mode blocks
		// entries that match, and non-exclusive mode blocks entries that do not match. When both
		// specs are set, both must match. When neither is set, nothing is blocked. Example: in
		// exclusive mode with context spec "net", the context "Network" is blocked.
		if (!filter.isEnabled()) return false;
		String contextSpec = filter.getContextFilter().trim().toUpperCase();
		String messageSpec = filter.getMessageFilter().trim().toUpperCase();
		boolean bExclusive = filter.isFilterExclusive();

		boolean bMatchC = false;
		boolean bMatchM = false;
		if (contextSpec.length() > 0 && context.trim().toUpperCase().indexOf(contextSpec) != -1) bMatchC = true;
		if (messageSpec.length() > 0 && message.trim().toUpperCase().indexOf(messageSpec) != -1) bMatchM = true;
		if (bExclusive)
		{
			if (contextSpec.length() > 0 && messageSpec.length() > 0)
			{
				if (context.trim().toUpperCase().indexOf(contextSpec) != -1 &&
						message.trim().toUpperCase().indexOf(messageSpec) != -1) return true;
				return false;
			}
			else if (contextSpec.length() > 0)
			{
				if (context.trim().toUpperCase().indexOf(contextSpec) != -1) return true;
				return false;
			}
			else if (messageSpec.length() > 0)
			{
				if (message.trim().toUpperCase().indexOf(messageSpec) != -1) return true;
				return false;
			}
		}
		else
		{
			if (contextSpec.length() > 0 && messageSpec.length() > 0)
			{
				if (context.trim().toUpperCase().indexOf(contextSpec) != -1 &&
						message.trim().toUpperCase().indexOf(messageSpec) != -1) return false;
				return true;
			}
			else if (contextSpec.length() > 0)
			{
				if (context.trim().toUpperCase().indexOf(contextSpec) != -1) return false;
				return true;
			}
			else if (messageSpec.length() > 0)
			{
				if (message.trim().toUpperCase().indexOf(messageSpec) != -1) return false;
				return true;
			}
		}

		return false;
	}

	/**
	 * Replaces characters outside the printable ASCII range with a hex
	 * escape, so that no garbage characters or tabs are written to the log.
	 */
	private static String escapeNonPrintable(String raw)
	{
		StringBuffer b = new StringBuffer();
		for (int i = 0; i < raw.length(); i++)
		{
			int k = raw.charAt(i);
			// Only 0x20 through 0x7E are kept, since the 0x80 bound adds nothing beyond the 0x7F
			// test. Example: a tab (0x09) becomes strings[70] followed by "9", and 'é' (0xE9)
			// becomes strings[70] followed by "E9".
			if(k<=0x80 && k>= 0x20 && k < 0x7f)
			{
				b.append(raw.charAt(i));
			}
			else
			{
				String hex = Integer.toHexString(k);
				if(hex.length() == 1)
					hex = "" + hex;

				b.append(strings[70]); b.append(hex.toUpperCase()); b.append("");
			}
		}
		return b.toString();
	}

	/**
	 * Returns true if logging is currently enabled.
	 */
	public static boolean isTraceEnabled()
	{
		// Only destination and info level are checked here. The filter is applied separately by
		// each caller.
		return destination.isEnabled() && level.isInfoEnabled();
	}

	public static int sequence = 0;
	public static int guardFlag = 0;
	private static TraceDestination destination = new TraceDestination();
	private static TraceFormat format = new TraceFormat();
	private static TraceLevel level = new TraceLevel();
	private static TraceFilter filter = new TraceFilter();
	private static PrintWriter consoleWriter = null;
	private static PrintWriter fileWriter = null;
	private static SimpleDateFormat dateFormat = null;
	private static SimpleDateFormat timeFormat = null;
	private static Pattern streamPattern = null;
	private static SimpleDateFormat streamNameFormat = new SimpleDateFormat(decode(toKeyChars("")));
	/**
	 * One rotation unit is one million bytes, so maxFileUnits is in millions of bytes.
	 */
	private static int bytesPerUnit = 1000000;
	private static int maxFileUnits = 0;
	private static int maxFileCount = 0;
	/**
	 * This index becomes the numeric suffix in rotated file names, and it is reset when
	 * startLogging opens the first file.
	 */
	private static int fileIndex = 0;
	private static File currentFile = null;
	/**
	 * Base name shared by the default log file and by every rotated file.
	 */
	private static String logFileBase = decode(toKeyChars(""));

	private static final String[] strings = new String[]
	{
		decode(toKeyChars("")),		// 0
		decode(toKeyChars("")),		// 1
		decode(toKeyChars("")),		// 2
		decode(toKeyChars("")),		// 3
		decode(toKeyChars("")),		// 4
		decode(toKeyChars("")),		// 5
		decode(toKeyChars("")),		// 6
		decode(toKeyChars("")),		// 7
		decode(toKeyChars("")),		// 8
		decode(toKeyChars("")),		// 9
		decode(toKeyChars("")),		// 10
		decode(toKeyChars("")),		// 11
		decode(toKeyChars("")),		// 12
		decode(toKeyChars("")),		// 13
		decode(toKeyChars("")),		// 14
		decode(toKeyChars("")),		// 15
		decode(toKeyChars("")),		// 16
		decode(toKeyChars("")),		// 17
		decode(toKeyChars("")),		// 18
		decode(toKeyChars("")),		// 19
		decode(toKeyChars("")),		// 20
		decode(toKeyChars("")),		// 21
		decode(toKeyChars("")),		// 22
		decode(toKeyChars("")),		// 23
		decode(toKeyChars("")),		// 24
		decode(toKeyChars("")),		// 25
		decode(toKeyChars("")),		// 26
		decode(toKeyChars("")),		// 27
		decode(toKeyChars("")),		// 28
		decode(toKeyChars("")),		// 29
		decode(toKeyChars("")),		// 30
		decode(toKeyChars("")),		// 31
		decode(toKeyChars("")),		// 32
		decode(toKeyChars("")),		// 33
		decode(toKeyChars("")),		// 34
		decode(toKeyChars("")),		// 35
		decode(toKeyChars("")),		// 36
		decode(toKeyChars("")),		// 37
		decode(toKeyChars("")),		// 38
		decode(toKeyChars("")),		// 39
		decode(toKeyChars("")),		// 40
		decode(toKeyChars("")),		// 41
		decode(toKeyChars("")),		// 42
		decode(toKeyChars("")),		// 43
		decode(toKeyChars("")),		// 44
		decode(toKeyChars("")),		// 45
		decode(toKeyChars("")),		// 46
		decode(toKeyChars("")),		// 47
		decode(toKeyChars("")),		// 48
		decode(toKeyChars("")),		// 49
		decode(toKeyChars("")),		// 50
		decode(toKeyChars("")),		// 51
		decode(toKeyChars("")),		// 52
		decode(toKeyChars("")),		// 53
		decode(toKeyChars("")),		// 54
		decode(toKeyChars("")),		// 55
		decode(toKeyChars("")),		// 56
		decode(toKeyChars("")),		// 57
		decode(toKeyChars("")),		// 58
		decode(toKeyChars("")),		// 59
		decode(toKeyChars("")),		// 60
		decode(toKeyChars("")),		// 61
		decode(toKeyChars("")),		// 62
		decode(toKeyChars("")),		// 63
		decode(toKeyChars("")),		// 64
		decode(toKeyChars("")),		// 65
		decode(toKeyChars("")),		// 66
		decode(toKeyChars("")),		// 67
		decode(toKeyChars("")),		// 68
		decode(toKeyChars("")),		// 69
		decode(toKeyChars("")),		// 70
	};

  /**
   * XORs each char with a key picked by position modulo 5, where 0 uses 'T', 1 uses '\r', 2 uses
   * '\034', 3 uses 'A' and 4 uses '\r'. It works on the array in place and interns the result, so
   * equal strings share one instance.
   */
  private static String decode( char[] s )
  {
    for ( int i = 0, end = s.length; i < end; i++ )
    {
      char key;
      switch ( i % 5 )
      {
        default: key = '\r'; break;
        case 1: key = '\r'; break;
        case 2: key = '\034'; break;
        case 3: key = 'A'; break;
        case 0: key = 'T'; break;
      }
      s[ i ] = (char)(s[ i ] ^ key);
    }
    return new String(s).intern();
  }

  private static char[] toKeyChars( String s )
  {
		char[] chars = s.toCharArray();
		// An input of exactly one char is XORed with '\r' here before decode applies its own key.
		if ( chars.length == 1 )
		{
			chars[ 0 ] = (char)(chars[ 0 ] ^ (int)'\r');
		}
		return chars;
  }
}
