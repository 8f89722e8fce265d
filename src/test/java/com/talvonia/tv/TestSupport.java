package com.talvonia.tv;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.talvonia.analytics.PhoneUtils;
import com.talvonia.net.ResponseCallback;
import com.talvonia.net.ServerRequest;
import com.talvonia.net.UrlBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubserver.FlightServer;

/** What the tests share: the replacement server, waiting for replies from other threads, and a calendar provider. */
public final class TestSupport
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
		// The reply is kept in an array the anonymous callback can assign.
		Object[] reply = new Object[1];
		new ServerRequest(UrlBuilder.buildUrl(pid, params), RuntimeEnvironment.getApplication()).request(pid, new ResponseCallback() {
			public void onResult(int type, Object obj) { reply[0] = obj; }
			// A server error fails the calling test with its message.
			public void onError(String err) { throw new AssertionError(err); }
			public Context getContext() { return RuntimeEnvironment.getApplication(); }
		});
		// Only what the callback set before request returned; null if it calls back later.
		return reply[0];
	}

	/** Runs the main looper until the condition holds; fails after ten seconds. */
	public static void waitFor(BooleanSupplier condition)
	{
		// Wall-clock deadline, since replies arrive on other threads.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Runs posted main-thread work first so callbacks delivered there are seen.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return;
			// The condition is checked before the deadline, so it still passes when it holds at
			// the last poll.
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting");
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** A calendar provider holding no calendar, or one, that records the events and reminders written to it. */
	public static class Calendars extends ContentProvider
	{
		static boolean hasCalendar;
		/**
		 * Static, so tests read what the provider instance recorded; calendar() clears them.
		 */
		static final List<ContentValues> events = new ArrayList<>(), reminders = new ArrayList<>();

		public boolean onCreate() { return true; }
		public String getType(Uri uri) { return null; }
		public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
		public int delete(Uri uri, String s, String[] a) { return 0; }

		public Uri insert(Uri uri, ContentValues v) {
			(uri.getPath().equals("/events") ? events : reminders).add(v);
			return uri;
		}

		public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
			String table = uri.getLastPathSegment();
			MatrixCursor c = new MatrixCursor(table.equals("calendars") ? new String[] { "_id", "name" } : new String[] { "_id" });
			// calendars gives 0 or 1 rows; events and reminders give one row per insert, ids 1 to
			// n.
			int rows = table.equals("calendars") ? (hasCalendar ? 1 : 0) : (table.equals("events") ? events : reminders).size();
			for (int i = 1; i <= rows; i++)
				c.addRow(table.equals("calendars") ? new Object[] { i, "本机" } : new Object[] { i });
			return c;
		}
	}

	/** Registers a fresh Calendars as the calendar provider. */
	static void calendar(boolean hasCalendar)
	{
		Calendars.hasCalendar = hasCalendar;
		Calendars.events.clear();
		Calendars.reminders.clear();
		// Registered under the "com.android.calendar" authority, replacing any earlier instance.
		Robolectric.setupContentProvider(Calendars.class, "com.android.calendar");
	}
}
