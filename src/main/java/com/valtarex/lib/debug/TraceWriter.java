/*
 * Copies every character written to a wrapped Writer into a trace file, but only when Trace
 * reports the stream as logged for the given prefix and key. The constructor opens the trace
 * FileWriter once. The five write overloads each forward to the real writer and then repeat the
 * same call on the trace writer. A failed trace write logs the error, closes the trace writer and
 * sets it to null. After that, every later call writes only to the real writer. close releases the
 * real writer first and the trace writer in a finally block.
 */
package com.valtarex.lib.debug;

import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

public class TraceWriter extends Writer
{
	Writer out = null;
	/**
	 * A FileWriter buffers internally, so traced text may reach the file only when it is closed;
	 * flush never touches it. Null means tracing is off or has stopped.
	 */
	FileWriter traceWriter = null;
	String traceFileName; 

	public TraceWriter(
		String configPrefix, Object key, Writer out)
	{
		this.out = out;

		if (Trace.isStreamLogged(configPrefix, key))
		{
			// The trace path is Trace's full stream name for this prefix and key, followed by a
			// fixed suffix.
			traceFileName = Trace.getFullStreamName(configPrefix, key)
				+ strings[7];

			try
			{
				traceWriter = new FileWriter(traceFileName);
				Trace.logInfo(strings[5],
					strings[6] + traceFileName);
			}
			catch (IOException e)
			{
				// Opening errors are logged but not thrown, so building the wrapper never fails
				// because of tracing.
				Trace.logError(strings[5],
						strings[8] + traceFileName, e);
			}
		}
	}

	public void flush() throws IOException
	{
		// Flushing affects only the wrapped writer; traced text stays in the FileWriter's buffer
		// until close.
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
			// Closing inside finally means the trace file is released even when out.close throws,
			// and that exception still reaches the caller.
			if (traceWriter != null)
			{
				try
				{
					traceWriter.close();
					traceWriter = null;

					Trace.logInfo(strings[2],
						strings[1] + traceFileName);
				}
				catch (IOException e)
				{
					Trace.logError(strings[2],
							strings[0] + traceFileName, e);
				}
			}
		}
	}

	public void write(int b) throws IOException
	{
		// The real write comes first; if it throws, nothing is traced for this call.
		out.write(b);

		if (traceWriter != null)
		{
			try
			{
				traceWriter.write(b);
			}
			catch (IOException e)
			{
				Trace.logError(strings[3],
						strings[4] + traceFileName, e);

				try
				{
					// Stop tracing after a failed write
					traceWriter.close();
					// Once this is null, every later write skips tracing, but output to the real
					// writer continues.
					traceWriter = null;
					Trace.logInfo(strings[3], 
								  strings[1] + traceFileName);
				}
				catch (IOException f)
				{
					Trace.logError(strings[3],
							strings[0] + traceFileName, f);
				}
			}
		}
	}

	@Override
	public void write(char[] cbuf) throws IOException
	{
		out.write(cbuf);

		if (traceWriter != null)
		{
			try
			{
				traceWriter.write(cbuf);
			}
			catch (IOException e)
			{
				Trace.logError(strings[3],
						strings[4] + traceFileName, e);

				try
				{
					// Stop tracing after a failed write
					traceWriter.close();
					traceWriter = null;
					Trace.logInfo(strings[3], 
								  strings[1] + traceFileName);
				}
				catch (IOException f)
				{
					Trace.logError(strings[3],
							strings[0] + traceFileName, f);
				}
			}
		}
	}

	@Override
	public void write(char[] cbuf, int off, int len) throws IOException
	{
		// The same off and len go to both writers, so the trace holds exactly the slice the real
		// writer received.
		out.write(cbuf, off, len);

		if (traceWriter != null)
		{
			try
			{
				traceWriter.write(cbuf, off, len);
			}
			catch (IOException e)
			{
				Trace.logError(strings[3],
						strings[4] + traceFileName, e);

				try
				{
					// Stop tracing after a failed write
					traceWriter.close();
					traceWriter = null;
					Trace.logInfo(strings[3], 
								  strings[1] + traceFileName);
				}
				catch (IOException f)
				{
					Trace.logError(strings[3],
							strings[0] + traceFileName, f);
				}
			}
		}
	}

	public void write(String str) throws IOException
	{
		out.write(str);

		if (traceWriter != null)
		{
			try
			{
				traceWriter.write(str);
			}
			catch (IOException e)
			{
				Trace.logError(strings[3],
						strings[4] + traceFileName, e);

				try
				{
					// Stop tracing after a failed write
					traceWriter.close();
					traceWriter = null;
					Trace.logInfo(strings[3], 
								  strings[1] + traceFileName);
				}
				catch (IOException f)
				{
					Trace.logError(strings[3],
							strings[0] + traceFileName, f);
				}
			}
		}
	}

	@Override
	public void write(String str, int off, int len) throws IOException
	{
		out.write(str, off, len);

		if (traceWriter != null)
		{
			try
			{
				// Forwarding the string slice directly avoids copying it into a char array.
				traceWriter.write(str, off, len);
			}
			catch (IOException e)
			{
				Trace.logError(strings[3],
						strings[4] + traceFileName, e);

				try
				{
					// Stop tracing after a failed write
					traceWriter.close();
					traceWriter = null;
					Trace.logInfo(strings[3], 
								  strings[1] + traceFileName);
				}
				catch (IOException f)
				{
					Trace.logError(strings[3],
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
			scrambled[0] ^= 0x50;
		}
		
		return scrambled;
	}
	
	private static String unscrambleToString(char[] scrambled)
	{
		int chars = scrambled.length;
		// Same array object, so the XOR loop rewrites the caller's array.
		char[] unscrambled = scrambled;
		
		for (int o = 0; chars > o; o++) 
		{
			// The key repeats every five positions, so characters at index 0 and 5 share a key.
			switch (o % 5)
			{
			case 0:
				unscrambled[o] ^= 44;
				continue;
			case 1:
				unscrambled[o] ^= 67;
				continue;
			case 2:
				unscrambled[o] ^= 6;
				continue;
			case 3:
				unscrambled[o] ^= 29;
				continue;
			default:
				unscrambled[o] ^= 80;
				continue;
			}
		}
		
		return new String(unscrambled).intern();
	}
	
	/**
	 * Filled at class load; strings[3] labels write errors and strings[2] labels close events, so
	 * their order must stay in step with the indexes used above.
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
