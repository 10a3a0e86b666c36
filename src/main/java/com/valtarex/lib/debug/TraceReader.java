package com.valtarex.lib.debug;

import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.util.Arrays;

/**
 * This class wraps an {@link Reader} and, if the stream is also
 * configured to be logged, writes all of the Reader's output (or the
 * equivalent thereof) to a log file.
 * 
 * @see Assert
 * @see Trace
 */
public class TraceReader extends Reader
{
	Reader source = null;
	FileWriter traceWriter = null;
	String traceFileName; 
	private long replayCount = 0;
	private boolean marked = false;
	
	// Matching Reader methods to be aware of:

	// read()
	// read (char[] b)
	// read (char[] b, int off, int len)
	// etc...
	
	// Reader methods:
	//
	// void			close()
	// void			mark(int readlimit)
	// boolean		markSupported()
	// int 			read()
	// int 			read(char[] b)
	// int 			read(char[] b, int off, int len)
	// boolean		ready()
	// void			reset()
	// long			skip(long n)	
	
	// Needed for skip() to work:
	static final char[] fillBuffer = new char[1024];
	
	static
	{
		Arrays.fill(fillBuffer, 'U');
	}
	// END Needed for skip() to work
	
	public TraceReader(String configPrefix, Object key, Reader source)
	{		
		this.source = source;
		
		if (Trace.isStreamLogged(configPrefix, key))
		{
			traceFileName = Trace.getFullStreamName(configPrefix, key)
				+ strings[9];

			try
			{
				traceWriter = new FileWriter(traceFileName);				
				Trace.logInfo(strings[8],
					strings[6] + traceFileName);
			}
			catch (IOException e)
			{
				Trace.logError(strings[8],
						strings[7] + traceFileName, e);
			}
		}
	}
	
	public void close() throws IOException
	{
		try
		{
			source.close();
		}
		finally
		{
			if (traceWriter != null)
			{
				try
				{
					traceWriter.close();
					traceWriter = null;
					Trace.logInfo(strings[4],
						strings[0] + traceFileName);
				}
				catch (IOException e)
				{
					Trace.logError(strings[4],
							strings[1] + traceFileName, e);
				}
			}
		}
	}

	public boolean ready() throws IOException
	{
		return source.ready();
	}

	public void mark(int readlimit) throws IOException
	{
		source.mark(readlimit);
		marked = true;
		replayCount = 0;
	}

	public boolean markSupported()
	{
		return source.markSupported();
	}

	public int read() throws IOException
	{
		int result = source.read();

		if ((traceWriter != null)
			&& (result != -1))
		{
			// If the stream has been marked and is now being rewound, we will be
			// seeing characters that have already been logged; deduct them from
			// the replayCount counter.  OR:  We might have been reading along in
			// the stream (and logging) when we get the desire to mark it.  We 
			// will also capture the next 'readlimit' characters in case we 
			// rewind; those characters need to be added to the replayCount as
			// well.
			
			if (!marked
				&& (replayCount > 0))
			{
				replayCount--;
				
				if (Assert.flags == 0)
				{					
					// This character was logged before the reset; don't log it again
					return result;
				}				
			}

			if (marked)
			{
				replayCount++;
			}

			try
			{
				traceWriter.write(result);
			}
			catch (IOException e)
			{
				Trace.logError(strings[3],
						strings[2] + traceFileName, e);

				try
				{
					// Stop tracing after a failed write
					traceWriter.close();
					traceWriter = null;
					Trace.logInfo(strings[3],
						strings[0] + traceFileName);
				}
				catch (IOException f)
				{
					Trace.logError(strings[3],
							strings[1] + traceFileName, f);
				}
			}
		}

		return result;
	}

	public int read(char[] b) throws IOException
	{
		int result = source.read(b);

		if ((traceWriter != null)
			&& (result != -1))
		{
			// If the stream has been marked and is now being rewound, we will be
			// seeing characters that have already been logged; deduct them from
			// the replayCount counter.  OR:  We might have been reading along in
			// the stream (and logging) when we get the desire to mark it.  We 
			// will also capture the next 'readlimit' characters in case we 
			// rewind; those characters need to be added to the replayCount as
			// well.
			
			if (!marked
				&& (replayCount > result))
			{
				replayCount -= result;
				
				if (Assert.flags == 0)
				{					
					// see description above, in read() method
					return result;
				}
			}
			
			int offset = 0;
			int byteCount = result;
			
			if (marked)
			{
				replayCount += result;
			}
			else
			{
				// Skip the characters that were already logged before the reset
				
				byteCount = (int) (result - replayCount);
				offset += (result - byteCount);
				replayCount = 0;
			}
			
			try
			{				
				traceWriter.write(b, offset, byteCount);				
			}
			catch (IOException e)
			{
				Trace.logError(strings[3],
						strings[2] + traceFileName, e);

				try
				{
					// Stop tracing after a failed write
					traceWriter.close();
					traceWriter = null;
					Trace.logInfo(strings[3],
						strings[0] + traceFileName);
				}
				catch (IOException f)
				{
					Trace.logError(strings[3],
							strings[1] + traceFileName, f);
				}
			}
		}

		return result;
	}

	public int read(char[] b, int off, int len) throws IOException
	{
		int result = source.read(b, off, len);

		if ((traceWriter != null)
			&& (result != -1))
		{
			// If the stream has been marked and is now being rewound, we will be
			// seeing characters that have already been logged; deduct them from
			// the replayCount counter.  OR:  We might have been reading along in
			// the stream (and logging) when we get the desire to mark it.  We 
			// will also capture the next 'readlimit' characters in case we 
			// rewind; those characters need to be added to the replayCount as
			// well.
			
			if (!marked
				&& (replayCount > result))
			{
				replayCount -= result;
				
				if (Assert.flags == 0)
				{					
					// see description above, in read() method
					return result;
				}
			}
			
			int offset = off;
			int byteCount = result;
			
			if (marked)
			{
				replayCount += result;
			}
			else
			{
				// Skip the characters that were already logged before the reset
				
				byteCount = (int) (result - replayCount);
				offset += (result - byteCount);
				replayCount = 0;
			}
			
			try
			{				
				traceWriter.write(b, offset, byteCount);				
			}
			catch (IOException e)
			{
				Trace.logError(strings[3],
						strings[2] + traceFileName, e);

				try
				{
					// Stop tracing after a failed write
					traceWriter.close();
					traceWriter = null;
					Trace.logInfo(strings[3],
						strings[0] + traceFileName);
				}
				catch (IOException f)
				{
					Trace.logError(strings[3],
							strings[1] + traceFileName, f);
				}
			}
		}

		return result;
	}

	public void reset() throws IOException
	{
		source.reset();
		marked = false;
	}

	public long skip(long n) throws IOException
	{
		long result = source.skip(n);	
		int assertFlags = Assert.flags;

		if ((result > 0)
				&& (traceWriter != null))
		{
			if (!marked
				&& (replayCount > result))
			{
				replayCount -= result;
				
				if (assertFlags == 0)
				{					
					// see description above, in read() method
					return result;
				}
			}
			
			long recordingBytes = result;
			
			if (marked)
			{
				replayCount += recordingBytes;
				
				if (assertFlags != 0)
				{
					recordingBytes -= replayCount;
					replayCount = 0;
				}
			}
			else
			{
				// Only the characters that were not logged before the reset
				// are recorded
				recordingBytes -= replayCount;
				replayCount = 0;
			}
			
			// The skipped content is unknown, so filler characters are
			// written to the trace file in its place
			try
			{
				while (recordingBytes > fillBuffer.length)
				{				
					traceWriter.write(fillBuffer);
					recordingBytes -= fillBuffer.length;

					if (assertFlags != 0)
					{
						break;
					}
				}
				
				traceWriter.write(fillBuffer, 0, (int) Math.max(0, Math.min(recordingBytes, fillBuffer.length)));			
				return result;
			}
			catch (IOException e)
			{
				Trace.logError(strings[5],
						strings[2] + traceFileName, e);

				try
				{
					// Stop tracing after a failed write
					traceWriter.close();
					traceWriter = null;
					Trace.logInfo(strings[5],
						strings[0] + traceFileName);
				}
				catch (IOException f)
				{
					Trace.logError(strings[5],
							strings[1] + traceFileName, f);
				}
			}
		}
		
		return result;
	}

	// Decodes an obfuscated string constant
	private static char[] toScrambledChars(String nullString)
	{
		char[] scrambled = nullString.toCharArray();
		
		if (scrambled.length == 1)
		{
			scrambled[0] ^= 0x5F;
		}
		
		return scrambled;
	}
	
	private static String unscrambleToString(char[] scrambled)
	{
		int chars = scrambled.length;
		char[] unscrambled = scrambled;
		
		for (int o = 0; chars > o; o++) 
		{
			switch (o % 5)
			{
			case 0:
				unscrambled[o] ^= 6;
				continue;
			case 1:
				unscrambled[o] ^= 113;
				continue;
			case 2:
				unscrambled[o] ^= 24;
				continue;
			case 3:
				unscrambled[o] ^= 126;
				continue;
			default:
				unscrambled[o] ^= 95;
				continue;
			}
		}
		
		return new String(unscrambled).intern();
	}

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
		unscrambleToString(toScrambledChars("")),
		unscrambleToString(toScrambledChars(""))
	};
}
