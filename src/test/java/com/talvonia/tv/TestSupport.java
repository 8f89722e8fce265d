package com.talvonia.tv;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.talvonia.analytics.PhoneUtils;

import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

import stubserver.FlightServer;

/** What the screen tests share: the replacement server, and waiting for replies from other threads. */
final class TestSupport
{
	/** Starts the replacement server and loads the settings that point the app at it. */
	static void startServer()
	{
		FlightServer.start();
		PhoneUtils.loadSettings(RuntimeEnvironment.getApplication());
	}

	/** Runs the main looper until the condition holds; fails after ten seconds. */
	static void waitFor(BooleanSupplier condition)
	{
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return;
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting");
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
