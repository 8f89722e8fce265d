/*
 * Drives the tools list screen and the web page screen it opens, in one test against the
 * replacement server started in setUp. The rows, the toolsstatus preferences the list writes and a
 * row's icon are checked first; a row click then records an intent, and a WebShow built from it
 * has its view client fed two page links, a tel: link and a back: link in turn.
 */
package com.talvonia.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.FlightServer;

/** PracticalTools (pid 16) and WebShow, started by intent as the manifest allows, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class PracticalToolsTest
{
	/**
	 * The page the first row must open, compared with the WebView's last loaded URL.
	 */
	private static final String BUS = FlightServer.BASE + "/tools/bus.html";
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp()
	{
		TestSupport.startServer();
	}

	@Test
	public void toolsAreListedAndARowOpensItsPageWhoseLinksWork()
	{
		// visible() attaches the window, so the ListView lays out rows and getChildCount can reach
		// three.
		PracticalTools tools = Robolectric.buildActivity(PracticalTools.class).setup().visible().get();
		ListView list = tools.getListView();
		// The rows appear only after the server replies, so the test polls until all three exist.
		TestSupport.waitFor(() -> list.getAdapter() != null && list.getChildCount() == 3);
		SharedPreferences status = app.getSharedPreferences("toolsstatus", Context.MODE_PRIVATE);
		assertEquals(3, status.getInt("size", 0));
		assertEquals("航空公司", status.getString("Title1", null));
		// Still true before any row is clicked; the check after the click expects it cleared.
		assertTrue(status.getBoolean("hasnew", false));
		assertTrue(((TextView) tools.findViewById(R.id.tuijian)).getText().toString().startsWith("今天是"));

		View row = list.getChildAt(0);
		assertEquals("机场大巴", ((TextView) row.findViewById(R.id.titleText)).getText().toString());
		ImageView icon = (ImageView) row.findViewById(R.id.titleImg);
		// The icon is set after the row is drawn; a BitmapDrawable shows the image was fetched and
		// applied.
		TestSupport.waitFor(() -> icon.getDrawable() instanceof BitmapDrawable);

		list.performItemClick(row, 0, 0);
		assertFalse(status.getBoolean("hasnew", true));
		Intent page = shadowOf(app).getNextStartedActivity();
		assertEquals(WebShow.class.getName(), page.getComponent().getClassName());
		// Robolectric only records started activities, so WebShow is built from that recorded
		// intent.
		WebShow show = Robolectric.buildActivity(WebShow.class, page).setup().get();
		WebView web = show.webView;
		assertEquals(BUS, shadowOf(web).getLastLoadedUrl());

		// Every other link goes through a UrlLoadTask: two in a row must both load.
		for (String name : new String[] {"airline", "hotel"}) {
			String url = FlightServer.BASE + "/tools/" + name + ".html";
			// True means the client took the link itself rather than letting the WebView load it.
			assertTrue(show.viewClient.shouldOverrideUrlLoading(web, url));
			TestSupport.waitFor(() -> url.equals(shadowOf(web).getLastLoadedUrl()));
		}

		show.viewClient.shouldOverrideUrlLoading(web, "tel:4000-300-000");
		Intent dial = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		// The dashes of the tel: link are stripped before the dial intent is built.
		assertEquals("tel:4000300000", dial.getDataString());
		// The call is also reported to the server, which arrives later, so the test polls its call
		// log.
		TestSupport.waitFor(() -> FlightServer.callLog().contains("4000300000,2"));

		show.viewClient.shouldOverrideUrlLoading(web, "back:index");
		assertTrue(show.isFinishing());
	}
}
