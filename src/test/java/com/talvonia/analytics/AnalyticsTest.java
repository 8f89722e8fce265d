package com.talvonia.analytics;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.talvonia.tv.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest
{
	private static String uploads()
	{
		StringBuilder text = new StringBuilder();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Analytics"))
			text.append(item.msg).append('\n');
		return text.toString();
	}

	@Test
	public void sessionOpensRecordsAndClosesThenUploads()
	{
		// Other tests of this JVM may have left the process-wide session open.
		Analytics.endSession();
		Analytics.startSession(RuntimeEnvironment.getApplication());
		TestSupport.waitFor(() -> uploads().contains(" android.start.3.3 null"));
		assertTrue(uploads(), uploads().contains(" open {dim1=BIxiaomiHezi}"));

		ShadowLog.clear();
		Analytics.endSession();
		TestSupport.waitFor(() -> uploads().contains(" close {dim1=BIxiaomiHezi}"));
		assertFalse(uploads(), uploads().contains("android.start"));
	}
}
