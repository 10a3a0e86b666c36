package com.valtarex.lib.debug;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Properties;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TraceTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void startLoggingTurnsTraceOnAndStopLoggingOff() throws Exception
	{
		// every property key of Trace is a hidden, hence empty, string
		Properties props = new Properties();
		props.setProperty("", "true");

		Trace.startLogging(new File(tmp.getRoot(), "trace.log").getPath(), props);
		assertTrue(Trace.isTraceEnabled());

		Trace.stopLogging();
		assertFalse(Trace.isTraceEnabled());
	}

	@Test
	public void unsetLogSizeDoesNotAbortTheSetup() throws Exception
	{
		// no size or count set: the settings after them still apply
		Assert.setEnabled(true);
		Trace.startLogging(new File(tmp.getRoot(), "trace.log").getPath(), new Properties());
		assertFalse(Assert.m_bIsEnabled);
		Trace.stopLogging();
	}
}
