/*
 * Runs a short shell command and checks that the monitor reads all its output, polling up to 100
 * times 20 ms, and then ends within 5 seconds of stopThread.
 */
package com.valtarex.lib.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class ProcessOutputMonitorTest
{
	@Test
	public void monitorDrainsTheProcessOutputUntilStopped() throws Exception
	{
		// Needs a POSIX sh on the path.
		Process proc = new ProcessBuilder("sh", "-c", "echo one; echo two; echo three").start();
		ProcessOutputMonitor monitor = new ProcessOutputMonitor(proc, true);
		monitor.start();
		proc.waitFor();
		for (int i = 0; i < 100 && proc.getInputStream().available() != 0; i++)
		{
			Thread.sleep(20);
		}
		assertEquals(0, proc.getInputStream().available());

		monitor.stopThread();
		monitor.join(5000);
		assertFalse(monitor.isAlive());
	}
}
