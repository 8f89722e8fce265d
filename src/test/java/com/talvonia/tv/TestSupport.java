package com.talvonia.tv;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import android.content.Context;

import com.talvonia.analytics.PhoneUtils;
import com.talvonia.net.ResponseCallback;
import com.talvonia.net.ServerRequest;
import com.talvonia.net.UrlBuilder;

import java.util.HashMap;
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

	/** A real reply to pid with these parameters, requested through ServerRequest as the app does. */
	static Object reply(int pid, HashMap<String, String> params)
	{
		Object[] reply = new Object[1];
		new ServerRequest(UrlBuilder.buildUrl(pid, params), RuntimeEnvironment.getApplication()).request(pid, new ResponseCallback() {
			public void onResult(int type, Object obj) { reply[0] = obj; }
			public void onError(String err) { throw new AssertionError(err); }
			public Context getContext() { return RuntimeEnvironment.getApplication(); }
		});
		return reply[0];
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
