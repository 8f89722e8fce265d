/*
 * Robolectric tests of the Analytics session cycle, read back from log lines tagged Analytics that
 * ShadowLog collects. The first test starts a session and expects a start event and an open event,
 * then ends it and expects a close with no new start. The second marks the app process as
 * backgrounded, pauses each wrapper screen so its session closes, then creates that screen again
 * and expects a new start event.
 */
package com.talvonia.analytics;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Looper;

import com.talvonia.tv.TestSupport;
import com.talvonia.tv.base.ActivityWrapper;
import com.talvonia.tv.base.ListActivityWrapper;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest
{
	/**
	 * Joins every captured Analytics log message, one per line, so checks can search them with
	 * contains.
	 */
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
		// Waits for the start event to be logged before asserting the open event with its dim1
		// value.
		TestSupport.waitFor(() -> uploads().contains(" android.start.3.3 null"));
		assertTrue(uploads(), uploads().contains(" open {dim1=BIxiaomiHezi}"));

		// Clearing the log first makes the later checks see only what endSession produced.
		ShadowLog.clear();
		Analytics.endSession();
		TestSupport.waitFor(() -> uploads().contains(" close {dim1=BIxiaomiHezi}"));
		assertFalse(uploads(), uploads().contains("android.start"));
	}

	@Test
	public void aScreenCreatedAfterTheAppWentToTheBackgroundOpensANewSession()
	{
		Context app = RuntimeEnvironment.getApplication();
		ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 0, null);
		// Marking the process as background is what lets the check after a pause decide the app
		// has left the foreground.
		process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(List.of(process));
		Analytics.startSession(app);
		for (Class<? extends Activity> screen : List.of(ActivityWrapper.class, ListActivityWrapper.class)) {
			// The background check a second after the pause ends the session.
			Robolectric.buildActivity(screen).setup().pause();
			// Idling the main looper for two seconds runs the delayed check queued by the pause.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
			TestSupport.waitFor(() -> uploads().contains(" close {dim1=BIxiaomiHezi}"));
			// Cleared so the start event awaited next comes from the new screen, not from earlier
			// output.
			ShadowLog.clear();
			Robolectric.buildActivity(screen).setup();
			TestSupport.waitFor(() -> uploads().contains(" android.start.3.3 null"));
		}
	}
}
