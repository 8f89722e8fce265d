package com.talvonia.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.talvonia.analytics.PhoneUtils;
import com.talvonia.model.Schedule;

import java.util.Calendar;
import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** One-way and round-trip results, the ticket detail they open, and the update prompt. */
@RunWith(RobolectricTestRunner.class)
public class TicketResultsTest
{
	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	@Before
	public void setUp() {
		TestSupport.startServer();
	}

	/** yyyyMMdd, n days from today. */
	static String day(int n) {
		Calendar c = Calendar.getInstance();
		// Calendar.getInstance() uses the JVM's default time zone, as LocalDate.now() does in
		// FlightServer, so both sides agree on today when they run in one JVM.
		return PhoneUtils.addDays(PhoneUtils.formatDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)), n);
	}

	/** "MM月dd日" of a yyyyMMdd date, as the headers show it. */
	static String md(String date) {
		// A date ending in 0305 gives "03月05日"; leading zeros are kept.
		return date.substring(4, 6) + "月" + date.substring(6, 8) + "日";
	}

	/** A real pid 20 reply, requested with MainList.search's parameters (any airline, period and class). */
	static Schedule search(String from, String to, String date) {
		HashMap<String, String> p = new HashMap<>();
		p.put("scty", from);
		p.put("ecty", to);
		p.put("fdate", date);
		p.put("fcom", "");
		p.put("ftime", "4");
		// fcom "" skips the airline filter and ftime "4" matches any hour. fben "0" prices each
		// flight in its cheapest class, which is economy for every flight in the data set.
		p.put("fben", "0");
		return (Schedule) TestSupport.reply(20, p);
	}

	/** ResultList's intent as MainList.onResult(20) builds it for PEK→SHA. */
	static Intent oneWay(String date) {
		return new Intent(app(), ResultList.class).putExtra("info", search("PEK", "SHA", date))
				.putExtra("s", "PEK").putExtra("e", "SHA").putExtra("sn", "北京").putExtra("en", "上海")
				.putExtra("d1", date).putExtra("c", "").putExtra("t", "4").putExtra("b", "0");
	}

	static void noUpdatePrompt() {
		// commit() writes before the next activity is built, so its update check already sees the
		// flag. newVersionInReplyOpensUpdatePrompt skips this call so that it gets the dialog.
		app().getSharedPreferences("loadstatus", Context.MODE_PRIVATE).edit().putBoolean("verfrist", false).commit();
	}

	/** The flight numbers of the list's rows, in order. */
	static String rows(ListActivity a) {
		StringBuilder b = new StringBuilder();
		// A null convertView makes the adapter inflate a new row, so no recycled view can carry an
		// earlier flight number.
		for (int i = 0; i < a.getListAdapter().getCount(); i++)
			b.append(((TextView) a.getListAdapter().getView(i, null, a.getListView()).findViewById(R.id.result0))
					.getText()).append(' ');
		return b.toString().trim();
	}

	static String header(ListActivity a) {
		return ((TextView) a.findViewById(R.id.ContentTopText)).getText().toString();
	}

	static void click(ListActivity a, int id) {
		a.findViewById(id).performClick();
	}

	@Test
	public void oneWayResultsSortAndStepDays() {
		noUpdatePrompt();
		String today = day(0), tomorrow = day(1);
		ResultList a = Robolectric.buildActivity(ResultList.class, oneWay(today)).setup().get();
		// Both PEK→SHA flights have fare 1240, and today's factor is 1.0. Equal prices fall back
		// to departure order: CA1501 at 08:00, then MU5102 at 18:30.
		assertEquals("CA1501 MU5102", rows(a));
		// Two spaces follow the date here, but ResultTab's header has one; only the start is
		// compared.
		assertTrue(header(a).startsWith(md(today) + "  北京 至 上海"));
		// The server rejects dates before today, so the list cannot step back from today.
		assertFalse(a.findViewById(R.id.ibtn_prevday).isEnabled());
		click(a, R.id.ibtn_sort_com);
		assertEquals("MU5102 CA1501", rows(a));
		click(a, R.id.ibtn_sort_time);
		assertEquals("CA1501 MU5102", rows(a));

		// the next day keeps the chosen sort; the previous day returns to today and is disabled again
		click(a, R.id.ibtn_sort_com);
		click(a, R.id.ibtn_nextday);
		// A day step sends a new request, so the header changes only once the reply is in.
		TestSupport.waitFor(() -> header(a).startsWith(md(tomorrow)));
		assertEquals("MU5102 CA1501", rows(a));
		assertTrue(a.findViewById(R.id.ibtn_prevday).isEnabled());
		click(a, R.id.ibtn_sort_pri);
		click(a, R.id.ibtn_prevday);
		TestSupport.waitFor(() -> header(a).startsWith(md(today)));
		assertFalse(a.findViewById(R.id.ibtn_prevday).isEnabled());
		// Both rows cost the same, so after the price sort only the count is checked.
		assertEquals(2, a.getListAdapter().getCount());
		// opened without a schedule, the screen still starts
		Robolectric.buildActivity(ResultList.class, new Intent(app(), ResultList.class)).setup();
	}

	/** The texts shown in a view and its children, in order. */
	static String texts(View v) {
		// A hidden view and everything under it add nothing, which leaves out the other classes'
		// lines.
		if (v.getVisibility() != View.VISIBLE)
			return "";
		if (v instanceof TextView)
			return ((TextView) v).getText() + " ";
		StringBuilder b = new StringBuilder();
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				b.append(texts(((ViewGroup) v).getChildAt(i)));
		return b.toString();
	}

	/** Clicks a result row and returns the ResultDetail intent sent once the pid 21 reply is in. */
	static Intent openRow(ListActivity a, int row) {
		shadowOf(a.getListView()).performItemClick(row);
		// getNextStartedActivity consumes the intent it returns. The one seen by the successful
		// poll is kept in this array rather than asked for again.
		Intent[] next = new Intent[1];
		TestSupport.waitFor(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
		return next[0];
	}

	@Test
	public void rowOpensTicketDetail() {
		noUpdatePrompt();
		String tomorrow = day(1);
		ResultList a = Robolectric.buildActivity(ResultList.class, oneWay(tomorrow)).setup().get();
		Intent intent = openRow(a, 0);
		assertEquals(ResultDetail.class.getName(), intent.getComponent().getClassName());
		assertEquals(tomorrow, intent.getStringExtra("d"));
		ResultDetail d = Robolectric.buildActivity(ResultDetail.class, intent).setup().get();
		assertTrue(header(d).startsWith(md(tomorrow)));
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < d.getListAdapter().getCount(); i++)
			b.append(texts(d.getListAdapter().getView(i, null, d.getListView()))).append('|');
		String shown = b.toString();
		// title, weather, the 7 lines (the other classes' hidden lines left out), 2 booking phones
		assertEquals(11, d.getListAdapter().getCount());
		// The date line has a weekday after yyyy-MM-dd, so the match ends at the day.
		for (String s : new String[] { "CA1501 中国国际航空 |天气： 北京 上海 |航班： CA1501 |日期： "
				+ tomorrow.substring(0, 4) + "-" + tomorrow.substring(4, 6) + "-" + tomorrow.substring(6),
				"|起飞： 08:00 北京首都国际机场 |降落： 10:15 上海虹桥国际机场 |经停： 无 |机型： A330 |票价： ￥",
				"|预订： 国航订票(4000100011) |预订： 国航客服(4000100001) |" })
			assertTrue(shown, shown.contains(s));
		// binding the weather row again adds its cities once only
		d.getListAdapter().getView(1, null, d.getListView());
		assertEquals("北京 上海\n", d.weatherCities);
		// calling is off here: no phone or SMS buttons
		assertEquals(View.GONE, d.findViewById(R.id.ibtn_container).getVisibility());
	}

	@Test
	public void failedDetailRequestShowsItsMessage() {
		noUpdatePrompt();
		Intent intent = oneWay(day(1));
		Schedule s = (Schedule) intent.getSerializableExtra("info");
		((String[]) s.getFlights().get(0))[0] = "CA9999-PEK-SHA";
		// The schedule is put back, so the change reaches the activity whether or not the extra
		// was a copy.
		ResultList a = Robolectric.buildActivity(ResultList.class, intent.putExtra("info", s)).setup().get();
		shadowOf(a.getListView()).performItemClick(0);
		TestSupport.waitFor(() -> "未找到该航班".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.GONE, a.getListView().getVisibility());
	}

	@Test
	public void newVersionInReplyOpensUpdatePrompt() {
		ResultList a = Robolectric.buildActivity(ResultList.class, oneWay(day(1))).setup().get();
		// The prompt is posted to the main looper; running the looper lets the dialog appear.
		shadowOf(Looper.getMainLooper()).idle();
		Dialog prompt = ShadowDialog.getLatestDialog();
		assertTrue(texts(prompt.getWindow().getDecorView()).contains("版本更新"));
		prompt.findViewById(R.id.Button_OK).performClick();
		assertEquals(DownloadApk.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
		assertFalse(prompt.isShowing());
		// This must match the url element of the server's version info, BASE plus APK_PATH.
		assertTrue(app().getSharedPreferences("loadstatus", Context.MODE_PRIVATE).getString("apkUrl", "").endsWith("/apk/talvonia-3.4.apk"));
		// shown once: the next reply no longer asks
		assertEquals("", search("PEK", "SHA", day(1)).getScheduleId());
	}

	@Test
	public void roundTripSwitchesLegsStepsDaysAndSorts() {
		noUpdatePrompt();
		// Three days ahead the fare factor is 0.9: 1240 × 0.9 = 1116, rounded to 1120 for both
		// SHA→PEK flights. They again list by departure: MU5101 at 07:00, then CA1502 at 11:30.
		String d1 = day(0), d2 = day(3);
		Intent intent = new Intent(app(), ResultTab.class).putExtra("info1", search("PEK", "SHA", d1))
				.putExtra("info2", search("SHA", "PEK", d2)).putExtra("s", "PEK").putExtra("e", "SHA")
				.putExtra("sn", "北京").putExtra("en", "上海").putExtra("d1", d1).putExtra("d2", d2)
				.putExtra("c", "").putExtra("t", "4").putExtra("b", "0");
		ResultTab a = Robolectric.buildActivity(ResultTab.class, intent).setup().get();
		assertEquals("CA1501 MU5102", rows(a));
		click(a, R.id.ibtn_sort_com);
		assertEquals("MU5102 CA1501", rows(a));
		click(a, R.id.ibtn_sort_time);
		assertEquals("CA1501 MU5102", rows(a));

		click(a, R.id.ibtn_back);
		// The leg switch is posted, so the looper has to run before the rows are read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("MU5101 CA1502", rows(a));
		assertEquals(md(d2) + " 上海 至 北京", header(a));
		// the outbound tab keeps the unselected look when focus comes and goes
		a.toButton.requestFocus();
		assertEquals(R.drawable.search_tabbutton_focus_false, shadowOf(a.toButton.getBackground()).getCreatedFromResId());
		a.backButton.requestFocus();
		assertEquals(R.drawable.filled_box3, shadowOf(a.toButton.getBackground()).getCreatedFromResId());
		// a return-leg ticket opens its detail on the return date, from the return leg's city
		Intent detail = openRow(a, 0);
		assertEquals(d2, detail.getStringExtra("d"));
		assertEquals("SHA", detail.getStringExtra("s"));
		assertEquals("北京", detail.getStringExtra("en"));
		click(a, R.id.ibtn_nextday);
		// Day 4 still gets the 0.9 factor (3 to 6 days ahead), so the order stays the same.
		TestSupport.waitFor(() -> header(a).startsWith(md(day(4))));
		assertEquals("MU5101 CA1502", rows(a));
		// the return leg steps back even when the outbound leg is today
		click(a, R.id.ibtn_prevday);
		TestSupport.waitFor(() -> header(a).startsWith(md(day(3))));

		click(a, R.id.ibtn_to);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(md(d1) + " 北京 至 上海", header(a));
		assertEquals("CA1501 MU5102", rows(a));
	}
}
