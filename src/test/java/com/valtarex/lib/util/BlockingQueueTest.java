/*
 * Tests that BlockingQueue keeps order, that a remover blocked before any item arrives gets it,
 * and how the timed remove treats a zero timeout and an empty queue.
 */
package com.valtarex.lib.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.valtarex.lib.exceptions.ExceptionInvalidArgument;
import com.valtarex.lib.exceptions.ExceptionNoValue;

import org.junit.Test;

public class BlockingQueueTest
{
	@Test
	public void itemsComeOutInOrderAlsoToAWaitingRemover() throws Exception
	{
		final BlockingQueue queue = new BlockingQueue();
		final Object[] taken = new Object[1];
		Thread remover = new Thread()
		{
			public void run()
			{
				try { taken[0] = queue.remove(); }
				catch (InterruptedException e) { }
			}
		};
		remover.start();
		// The pause gives the remover time to block in remove before the first item is added.
		Thread.sleep(100);
		queue.add("first");
		remover.join(5000);
		assertEquals("first", taken[0]);

		queue.add("a");
		queue.add("b");
		assertEquals("a", queue.remove());
		assertEquals("b", queue.remove(100));
		assertTrue(queue.isEmpty());
	}

	@Test(expected = ExceptionInvalidArgument.class)
	public void zeroTimeoutIsRejected() throws Exception
	{
		new BlockingQueue().remove(0);
	}

	@Test
	public void timedRemoveOnEmptyQueueFailsAfterTheWait() throws Exception
	{
		long start = System.currentTimeMillis();
		try
		{
			new BlockingQueue().remove(200);
			// Thrown only if remove returns; it is not caught below, so the test fails.
			throw new AssertionError("no exception");
		}
		catch (ExceptionNoValue e)
		{
			// A 10 ms margin below the 200 ms wait allows for clock granularity.
			assertTrue(System.currentTimeMillis() - start >= 190);
		}
	}
}
