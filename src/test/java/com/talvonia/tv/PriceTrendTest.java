/*
 * Checks PriceTrend's chart, opened with the extras MainList gives it and fed real pid 801 replies
 * fetched from the replacement server. Each test opens the chart one-way or round trip, draws it
 * onto a canvas that records the colour of every line, and sends keys or taps; assertions read the
 * activity's fields and the chart's price arrays. The last test follows OK presses to the flight
 * lists they start and to the search history kept in PreferenceCache.
 */
package com.talvonia.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.talvonia.cache.PreferenceCache;
import com.talvonia.model.Quote;
import com.talvonia.model.Result;
import com.talvonia.model.Schedule;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** The price trend chart, started as MainList starts it after real pid 801 replies. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-mdpi")
public class PriceTrendTest
{
	private final Application app = RuntimeEnvironment.getApplication();
	private PriceTrend trend;
	private TrendChartView chart;
	/**
	 * Filled by draw and counted by lines; cleared on every draw so counts never carry over.
	 */
	private final List<Integer> lineColors = new ArrayList<>();

	@Before
	public void setUp()
	{
		TestSupport.startServer();
	}

	/** A pid 801 reply, requested the way MainList.showPriceTrend builds it. */
	private Result trendReply(String from, String to)
	{
		HashMap<String, String> params = new HashMap<>();
		params.put("scty", from);
		params.put("ecty", to);
		// The request runs through ServerRequest, and the cast expects the pid 801 reply to be a
		// Result.
		return (Result) TestSupport.reply(801, params);
	}

	/** Opens the chart with the extras of MainList.onResult(801): one-way, or round trip after both replies. */
	private void open(boolean single)
	{
		Calendar day = Calendar.getInstance();
		// The chosen day is two days ahead, so the trend's first day is later than today.
		day.add(Calendar.DATE, 2);
		Intent intent = new Intent(app, PriceTrend.class);
		intent.putExtra("info1", trendReply("PEK", "SHA"));
		if (!single)
			intent.putExtra("info2", trendReply("SHA", "PEK"));
		intent.putExtra("scty", "PEK");
		intent.putExtra("ecty", "SHA");
		intent.putExtra("fdate", new SimpleDateFormat("yyyyMMdd").format(day.getTime()));
		// 0 marks a one-way search, 1 a round trip with info2 present.
		intent.putExtra("mTableState", (single ? 0 : 1) + "");
		intent.putExtra("sn", "北京");
		intent.putExtra("en", "上海");
		intent.putExtra("fcom", "");
		intent.putExtra("ftime", "4");
		intent.putExtra("fben", "0");
		trend = Robolectric.buildActivity(PriceTrend.class, intent).setup().get();
		// The chart is expected to be the content view's only or first child.
		chart = (TrendChartView) ((ViewGroup) trend.findViewById(android.R.id.content)).getChildAt(0);
	}

	/** Draws the chart, keeping the colour of every line drawn. */
	private void draw()
	{
		lineColors.clear();
		// The bitmap matches the activity's screen size, and the anonymous Canvas subclass records
		// each drawLine colour before drawing it.
		chart.draw(new Canvas(Bitmap.createBitmap(trend.screenWidth, trend.screenHeight, Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawLine(float x1, float y1, float x2, float y2, Paint paint) {
				lineColors.add(paint.getColor());
				super.drawLine(x1, y1, x2, y2, paint);
			}
		});
	}

	private int lines(int color)
	{
		return (int) lineColors.stream().filter(c -> c == color).count();
	}

	private void key(int code)
	{
		// Only an up event is sent; the key assertions rely on that alone moving the selection.
		trend.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
	}

	private void tap(float x, float y)
	{
		long now = SystemClock.uptimeMillis();
		// A single up event at (x, y), with no down before it, is all a tap sends.
		chart.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
	}

	private static String price(Result r, int i)
	{
		// Field 7 of the comma-separated amount is the price the chart is expected to plot.
		return ((Quote) r.getRows().get(i)).getAmount().split(",")[7];
	}

	private static String date(Result r, int i)
	{
		String[] d = ((Quote) r.getRows().get(i)).getCurrency().split(",");
		// Fields 2, 3 and 4 joined give a string comparable with the yyyyMMdd dates the test
		// formats.
		return d[2] + d[3] + d[4];
	}

	private String history()
	{
		Vector rows = PreferenceCache.getHistoryValuesByPid(app, "20");
		// The pid 20 history holds at most one row, whose trailing count grows with each search.
		assertTrue(rows.size() <= 1);
		return rows.isEmpty() ? "" : (String) rows.get(0);
	}

	private Intent nextStarted(Class<?> screen)
	{
		ShadowActivity shadow = shadowOf(trend);
		Intent[] next = new Intent[1];
		// The one-element array lets the lambda keep the intent it polled; each poll consumes one
		// recorded start.
		TestSupport.waitFor(() -> (next[0] = shadow.getNextStartedActivity()) != null);
		assertEquals(screen.getName(), next[0].getComponent().getClassName());
		return next[0];
	}

	@Test
	public void oneWayChartShowsTheComingDaysAndKeysMoveTheDay()
	{
		String today = new SimpleDateFormat("yyyyMMdd").format(Calendar.getInstance().getTime());
		open(true);
		draw();
		// Thirty days are plotted, so the line joining neighbouring points has 29 segments, the
		// count checked below.
		assertEquals(30, trend.count);
		Result info = trend.trendInfo1;
		assertTrue(date(info, 0).compareTo(today) > 0);
		for (int i = 0; i < 30; i++)
			assertEquals(price(info, i), String.valueOf(chart.outboundPrices[i]));
		assertTrue(chart.outboundPrices[29] < chart.outboundPrices[0]);
		assertEquals(29, lines(-14590810));

		key(KeyEvent.KEYCODE_DPAD_LEFT);
		// Left on the first day keeps index 0; the selection does not wrap.
		assertEquals(0, trend.selectedIndex);
		for (int i = 0; i < 12; i++)
			key(KeyEvent.KEYCODE_DPAD_RIGHT);
		assertEquals(12, trend.selectedIndex);
		// By the twelfth day the selection has left the visible part, so the chart scrolls and the
		// offset turns negative.
		assertTrue(trend.scrollOffset < 0);
		key(KeyEvent.KEYCODE_DPAD_LEFT);
		assertEquals(11, trend.selectedIndex);
		for (int i = 0; i < 40; i++)
			key(KeyEvent.KEYCODE_DPAD_RIGHT);
		// Forty more steps from 11 stop at 29, the last of the 30 days.
		assertEquals(29, trend.selectedIndex);
	}

	@Test
	public void roundTripChartDrawsBothLinesAndLegendsToggleThem()
	{
		open(false);
		draw();
		// Round trip draws 29 segments in each of the two colours, one per line.
		assertEquals(29, lines(-14590810));
		assertEquals(29, lines(-35278));
		assertEquals(price(trend.trendInfo2, 5), String.valueOf(chart.returnPrices[5]));

		float h = chart.headerHeight;
		// w is the width of the first legend's text, used to place the tap on the second legend.
		float w = trend.paint.measureText("[    ]北京—上海");
		// Just past one header height and halfway down the header falls inside the first legend,
		// hiding the first line.
		tap(h + 2, h / 2);
		assertFalse(trend.showFirst);
		draw();
		assertEquals(0, lines(-14590810));
		assertEquals(29, lines(-35278));

		// Two header heights plus one and a half label widths lands on the second legend.
		tap(2 * h + w * 1.5f, h / 2);
		assertFalse(trend.showSecond);
		draw();
		assertEquals(0, lines(-35278));

		tap(h + 2, h / 2);
		assertTrue(trend.showFirst);
		draw();
		assertEquals(29, lines(-14590810));
	}

	@Test
	public void okOnADayOpensItsFlights()
	{
		open(true);
		key(KeyEvent.KEYCODE_DPAD_RIGHT);
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		Intent list = nextStarted(ResultList.class);
		Schedule flights = (Schedule) list.getSerializableExtra("info");
		// One step right selects day index 1, whose date is passed as d1 and becomes the
		// schedule's date.
		assertEquals(date(trend.trendInfo1, 1), list.getStringExtra("d1"));
		assertEquals(date(trend.trendInfo1, 1), flights.getArrivalDate());
		assertEquals("CA1501", ((String[]) flights.getFlights().get(0))[2]);
		// Two flights come back for that day, so the built list shows two rows.
		assertEquals(2, Robolectric.buildActivity(ResultList.class, list).setup().get().getListAdapter().getCount());
		// One one-way reply makes the history count (1).
		TestSupport.waitFor(() -> history().endsWith("(1)"));

		// Round trip: the two replies open one ResultTab, on every OK (prepareRequest resets the pair).
		open(false);
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		nextStarted(ResultTab.class);
		key(KeyEvent.KEYCODE_DPAD_RIGHT);
		key(KeyEvent.KEYCODE_DPAD_RIGHT);
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		Intent tab = nextStarted(ResultTab.class);
		// Two steps right from index 0 select day index 2.
		String day = date(trend.trendInfo1, 2);
		Schedule out = (Schedule) tab.getSerializableExtra("info1");
		Schedule back = (Schedule) tab.getSerializableExtra("info2");
		assertEquals(day, out.getArrivalDate());
		assertEquals("CA1501", ((String[]) out.getFlights().get(0))[2]);
		assertEquals("MU5101", ((String[]) back.getFlights().get(0))[2]);
		assertEquals(day, tab.getStringExtra("d2"));
		// Each reply counts one more search of the same route in the history row.
		TestSupport.waitFor(() -> history().endsWith("(5)"));
		// Both OKs were consumed by nextStarted, so no further screen was started.
		assertNull(shadowOf(trend).getNextStartedActivity());

		// A day step on ResultTab's outbound tab still asks for the outbound route.
		ResultTab result = Robolectric.buildActivity(ResultTab.class, tab).setup().get();
		assertEquals(2, result.getListAdapter().getCount());
		result.findViewById(R.id.ibtn_nextday).performClick();
		// The next-day step replaces outboundList with a new reply, so polling waits for a
		// different object.
		TestSupport.waitFor(() -> result.outboundList != out);
		assertEquals("CA1501", ((String[]) result.outboundList.getFlights().get(0))[2]);
	}
}
