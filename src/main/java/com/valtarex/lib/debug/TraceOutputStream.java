/*
 * Copies every byte written to a wrapped OutputStream into a per-stream trace file, but only when
 * Trace reports the stream as logged. The constructor decides once whether a trace file exists.
 * Each write method sends data to the real stream first and then copies the same bytes to the
 * trace file. If a trace write fails, the trace file is closed and set to null, so tracing stops
 * while the real stream keeps working.
 */
package com.valtarex.lib.debug;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class TraceOutputStream extends OutputStream
{
	/**
	 * The real destination; because each call reaches it before the trace copy, an exception here
	 * skips tracing for that call.
	 */
	OutputStream out = null;
	/**
	 * Null when tracing is off, when the file could not be opened, or after close or a failed
	 * trace write; every method checks it before use.
	 */
	FileOutputStream traceFile = null;
	String traceFileName; 

	// Matching InputStream methods to be aware of:

	// read()
	// read (byte[] b)
	// read (byte[] b, int off, int len)
	// etc...
	
	public TraceOutputStream(
		String traceLabel, Object destination, OutputStream out)
	{
		this.out = out;

		if (Trace.isStreamLogged(traceLabel, destination))
		{
			traceFileName = Trace.getFullStreamName(traceLabel, destination)
				+ strings[5];

			try
			{
				traceFile = new FileOutputStream(traceFileName);
				Trace.logInfo(strings[4],
					strings[7] + traceFileName);
			}
			catch (IOException e)
			{
				// An open failure is only logged, so traceFile stays null and the stream works
				// untraced.
				Trace.logError(strings[4],
						strings[6] + traceFileName, e);
			}
		}
	}

	/**
	 * Only the real stream is flushed; the trace file is left alone here.
	 */
	public void flush() throws IOException
	{
		out.flush();
	}

	public void close() throws IOException
	{
		try
		{
			out.close();
		}
		finally
		{
			// Runs even if out.close throws, so the trace file is still released while that
			// exception propagates.
			if (traceFile != null)
			{
				try
				{
					traceFile.close();
					// Setting this to null makes a second close skip the trace file.
					traceFile = null;

					Trace.logInfo(strings[8],
						strings[2] + traceFileName);
				}
				catch (IOException e)
				{
					Trace.logError(strings[8],
							strings[0] + traceFileName, e);
				}
			}
		}
	}

	public void write(int b) throws IOException
	{
		// If this write throws, the byte is never traced, so the trace file only holds data the
		// real stream accepted.
		out.write(b);

		if (traceFile != null)
		{
			try
			{
				traceFile.write(b);
			}
			catch (IOException e)
			{
				Trace.logError(strings[1],
						strings[3] + traceFileName, e);

				try
				{
					// Stop tracing after a failed write
					traceFile.close();
					traceFile = null;
					Trace.logInfo(strings[1], 
								  strings[2] + traceFileName);
				}
				catch (IOException f)
				{
					Trace.logError(strings[1],
							strings[0] + traceFileName, f);
				}
			}
		}
	}

	public void write(byte[] b) throws IOException
	{
		out.write(b);

		if (traceFile != null)
		{
			try
			{
				traceFile.write(b);
			}
			catch (IOException e)
			{
				Trace.logError(strings[1],
						strings[3] + traceFileName, e);

				try
				{
					// Stop tracing after a failed write
					traceFile.close();
					traceFile = null;
					Trace.logInfo(strings[1],
							    strings[2] + traceFileName);
				}
				catch (IOException f)
				{
					Trace.logError(strings[1],
						strings[0] + traceFileName, f);
				}
			}
		}
	}

	public void write(byte[] b, int off, int len) throws IOException
	{
		out.write(b, off, len);

		if (traceFile != null)
		{
			try
			{
				// Copies exactly the len bytes from off, matching what went to out.
				traceFile.write(b, off, len);
			}
			catch (IOException e)
			{
				Trace.logError(strings[1],
						strings[3] + traceFileName, e);

				try
				{
					// Stop tracing after a failed write
					traceFile.close();
					traceFile = null;
					Trace.logInfo(strings[1],
							    strings[2] + traceFileName);
				}
				catch (IOException f)
				{
					Trace.logError(strings[1],
							strings[0] + traceFileName, f);
				}
			}
		}
	}

	// Decodes an obfuscated string constant
	private static char[] toScrambledChars(String nullString)
	{
		char[] scrambled = nullString.toCharArray();
		
		if (scrambled.length == 1)
		{
			scrambled[0] ^= 0x56;
		}
		
		return scrambled;
	}
	
	private static String unscrambleToString(char[] scrambled)
	{
		int chars = scrambled.length;
		// This aliases the caller's array, so the XOR loop changes that array in place.
		char[] unscrambled = scrambled;
		
		for (int o = 0; chars > o; o++) 
		{
			switch (o % 5)
			{
			case 0:
				unscrambled[o] ^= 12;
				continue;
			case 1:
				unscrambled[o] ^= 57;
				continue;
			case 2:
				unscrambled[o] ^= 127;
				continue;
			case 3:
				unscrambled[o] ^= 45;
				continue;
			default:
				unscrambled[o] ^= 86;
				continue;
			}
		}
		
		return new String(unscrambled).intern();
	}

	/**
	 * Built once at class initialization; callers pick entries by index as Trace arguments, so
	 * reordering them changes which text goes with which event.
	 */
	private static final String[] strings = 
	{
		unscrambleToString(toScrambledChars("")),
		unscrambleToString(toScrambledChars("")),
		unscrambleToString(toScrambledChars("")),
		unscrambleToString(toScrambledChars("")),
		unscrambleToString(toScrambledChars("")),
		unscrambleToString(toScrambledChars("")),
		unscrambleToString(toScrambledChars("")),
		unscrambleToString(toScrambledChars("")),
		unscrambleToString(toScrambledChars(""))
	};
}
