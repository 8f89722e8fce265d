package com.talvonia.analytics;

import static org.junit.Assert.assertTrue;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest
{
	private static String uploads() throws InterruptedException
	{
		Thread.sleep(300);
		StringBuilder text = new StringBuilder();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Analytics"))
			text.append(item.msg).append('\n');
		return text.toString();
	}

	@Test
	public void sessionOpensRecordsAndClosesThenUploads() throws Exception
	{
		// Other tests of this JVM may have left the process-wide session open.
		Analytics.endSession();
		uploads();
		ShadowLog.clear();
		Analytics.startSession(RuntimeEnvironment.getApplication());
		String started = uploads();
		assertTrue(started, started.contains(" open {dim1=BIxiaomiHezi}") && started.contains(" android.start.3.3 null"));

		ShadowLog.clear();
		Analytics.endSession();
		String ended = uploads();
		assertTrue(ended, ended.contains(" close {dim1=BIxiaomiHezi}") && !ended.contains("android.start"));
	}
}
