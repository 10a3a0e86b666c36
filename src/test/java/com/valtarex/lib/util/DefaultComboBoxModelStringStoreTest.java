/*
 * Tests that the store writes its items to a file and reads them back in order, that a size limit
 * holds on load and on insert, and that a null or blank file name is rejected.
 */
package com.valtarex.lib.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.valtarex.lib.exceptions.ExceptionInvalidArgument;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DefaultComboBoxModelStringStoreTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void storedItemsAreReadBackInOrderWithoutDuplicates() throws Exception
	{
		String file = new File(tmp.getRoot(), "items.txt").getPath();
		DefaultComboBoxModelStringStore store = new DefaultComboBoxModelStringStore(file, false);
		store.addElement("one");
		store.addElement("two");
		// Same text as "one" with padding; the read-back below holds three items, so it does not
		// become a fourth entry.
		store.addElement(" one ");
		store.addElement("three");
		store.write();

		DefaultComboBoxModelStringStore read = new DefaultComboBoxModelStringStore(file, true);
		assertEquals(3, read.getSize());
		assertEquals("one", read.getElementAt(0));
		assertEquals("two", read.getElementAt(1));
		assertEquals("three", read.getElementAt(2));

		DefaultComboBoxModelStringStore bounded = new DefaultComboBoxModelStringStore(file, true, 2);
		assertEquals(2, bounded.getSize());
		// Inserting at the front of a model bounded to 2 drops the last item, "two", leaving
		// "zero" and "one".
		bounded.insertElementAt("zero", 0);
		assertEquals(2, bounded.getSize());
		assertEquals("zero", bounded.getElementAt(0));
		assertEquals("one", bounded.getElementAt(1));
	}

	@Test
	public void nullOrBlankFileNameIsRejected() throws Exception
	{
		for (String name : new String[] { null, "  " })
		{
			try
			{
				new DefaultComboBoxModelStringStore(name, false);
				fail("accepted " + name);
			}
			catch (ExceptionInvalidArgument e) { }
		}
	}
}
