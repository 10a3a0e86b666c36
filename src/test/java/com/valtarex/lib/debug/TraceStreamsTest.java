/*
 * Checks that the trace wrappers for input streams, readers, output streams and writers pass data
 * through unchanged, covering mark, reset, skip and ranged reads and writes, and that skipping
 * still works while Assert.flags is set and a trace target is attached.
 */
package com.valtarex.lib.debug;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.StringReader;
import java.io.StringWriter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TraceStreamsTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void inputStreamPassesDataThrough() throws Exception
	{
		TraceInputStream in = new TraceInputStream("in", null,
				new ByteArrayInputStream("abcdefghij".getBytes()));
		assertEquals('a', in.read());
		// The mark sits after 'a', so after reset the skip of 2 moves past 'b' and 'c', the ranged
		// read puts "def" into c[1..3], and 4 of the 10 bytes remain available.
		in.mark(10);
		byte[] b = new byte[3];
		assertEquals(3, in.read(b));
		assertArrayEquals("bcd".getBytes(), b);
		in.reset();
		assertEquals(2, in.skip(2));
		byte[] c = new byte[5];
		assertEquals(3, in.read(c, 1, 3));
		assertEquals("def", new String(c, 1, 3));
		assertEquals(4, in.available());
		in.close();
	}

	@Test
	public void readerPassesDataThrough() throws Exception
	{
		TraceReader in = new TraceReader("in", null, new StringReader("abcdefghij"));
		assertEquals('a', in.read());
		in.mark(10);
		char[] b = new char[3];
		assertEquals(3, in.read(b));
		assertEquals("bcd", new String(b));
		in.reset();
		assertEquals(2, in.skip(2));
		char[] c = new char[5];
		assertEquals(3, in.read(c, 1, 3));
		assertEquals("def", new String(c, 1, 3));
		in.close();
	}

	@Test
	public void outputStreamAndWriterPassDataThrough() throws Exception
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		TraceOutputStream out = new TraceOutputStream("out", null, bytes);
		out.write('a');
		out.write("bc".getBytes());
		// Only the two bytes at offset 1, "de", are written, giving "abcde" in all.
		out.write("xdex".getBytes(), 1, 2);
		out.close();
		assertEquals("abcde", bytes.toString());

		StringWriter chars = new StringWriter();
		TraceWriter w = new TraceWriter("out", null, chars);
		w.write('a');
		w.write("bc".toCharArray());
		w.write("xdex".toCharArray(), 1, 2);
		w.write("fg");
		w.write("xhix", 1, 2);
		w.close();
		assertEquals("abcdefghi", chars.toString());
	}

	@Test
	public void tracedSkipWithAssertFlagsKeepsWithinTheFillBuffer() throws Exception
	{
		// The flag is static, so the finally block puts it back to 0 for the other tests.
		Assert.flags = 1;
		try
		{
			File log = tmp.newFile();
			TraceInputStream in = new TraceInputStream("in", null, new ByteArrayInputStream(new byte[4000]));
			in.traceFile = new FileOutputStream(log);
			// Skipping 3000 of 4000 bytes must report the full count; the mark, read and short
			// skip that follow check the stream still behaves after a large traced skip.
			assertEquals(3000, in.skip(3000));
			in.mark(100);
			assertEquals(3, in.read(new byte[3]));
			assertEquals(2, in.skip(2));
			in.close();

			TraceReader r = new TraceReader("in", null, new StringReader(new String(new char[4000])));
			r.traceWriter = new FileWriter(log);
			assertEquals(3000, r.skip(3000));
			r.mark(100);
			assertEquals(3, r.read(new char[3]));
			assertEquals(2, r.skip(2));
			r.close();
		}
		finally
		{
			Assert.flags = 0;
		}
	}
}
