/*
 * Writes two property files with one equal key, one changed key and one key on each side only,
 * runs a comparison with its output captured, and checks the report names the differing keys and
 * values but not the equal key.
 */
package com.valtarex.lib.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PropertiesCompareTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Returns the path of a new file under the temporary folder holding the given text.
	 */
	private String write(String name, String text) throws Exception
	{
		File f = new File(tmp.getRoot(), name);
		FileWriter w = new FileWriter(f);
		w.write(text);
		w.close();
		return f.getPath();
	}

	@Test
	public void reportNamesDifferingAndOneSidedKeys() throws Exception
	{
		String left = write("l.properties", "sharedKeyQ=same\nchangedKey=oldValue\nleftOnlyKey=leftValue\n");
		String right = write("r.properties", "sharedKeyQ=same\nchangedKey=newValue\nrightOnlyKey=rightValue\n");

		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		PrintStream old = System.out;
		// The report goes to System.out, so it is redirected into a buffer and restored in finally
		// even if the comparison throws.
		System.setOut(new PrintStream(buffer, true));
		try
		{
			new PropertiesCompare(left, right, true, true, true, true).performCompare();
		}
		finally
		{
			System.setOut(old);
		}
		String out = buffer.toString();

		assertTrue(out.contains("changedKey") && out.contains("oldValue") && out.contains("newValue"));
		assertTrue(out.contains("leftOnlyKey") && out.contains("leftValue"));
		assertTrue(out.contains("rightOnlyKey") && out.contains("rightValue"));
		assertFalse(out.contains("sharedKeyQ"));
	}
}
