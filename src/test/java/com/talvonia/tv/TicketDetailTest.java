/*
 * Robolectric tests of the ticket detail screen reached from a one-way PEK→SHA result list. Each
 * test starts the local flight server and clears the update prompt. detail() builds a ResultList,
 * clicks its first row and launches ResultDetail with the intent that click produced. The tests
 * then click rows and buttons and check the dialogs, the dial and SMS intents, the calendar rows
 * that TestSupport.Calendars records, and OtherSpinner's result. The text(), withText() and
 * assertDialed() helpers read views by id or text and check that a dialled number reached the
 * server's call log.
 */
package com.talvonia.tv;

import static com.talvonia.tv.TicketResultsTest.app;
import static com.talvonia.tv.TicketResultsTest.day;
import static com.talvonia.tv.TicketResultsTest.md;
import static com.talvonia.tv.TicketResultsTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.talvonia.cache.PreferenceCache;
import com.talvonia.model.Booking;
import com.talvonia.model.FlightSegment;

import java.text.SimpleDateFormat;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import stubserver.FlightServer;

/** The ticket detail's rows and buttons: weather, airline/airport dialog, booking call, SMS, calendar; OtherSpinner. */
@RunWith(RobolectricTestRunner.class)
public class TicketDetailTest
{
	/**
	 * The prompt flag is cleared before any ResultList starts; otherwise the version-update dialog
	 * can become the latest dialog that these tests read.
	 */
	@Before
	public void setUp() {
		TestSupport.startServer();
		TicketResultsTest.noUpdatePrompt();
	}

	/** Tomorrow's CA1501 PEK→SHA detail, opened from ResultList's first row. */
	static ResultDetail detail() {
		// openRow waits for the pid 21 reply before returning the ResultDetail intent, so the
		// detail opens with its data already in the extras.
		ResultList list = Robolectric.buildActivity(ResultList.class, TicketResultsTest.oneWay(day(1))).setup().get();
		return Robolectric.buildActivity(ResultDetail.class, TicketResultsTest.openRow(list, 0)).setup().get();
	}

	/**
	 * Tests call this before detail(). With the flag off, the phone and SMS button container is
	 * GONE, as rowOpensTicketDetail shows.
	 */
	static void callingOn() {
		app().getSharedPreferences("setting", Context.MODE_PRIVATE).edit().putBoolean("tocall", true).commit();
	}

	/**
	 * Anything that is not a Dialog is cast to Activity, and the found view must be a TextView;
	 * otherwise the cast throws.
	 */
	static String text(Object in, int id) {
		return ((TextView) (in instanceof Dialog ? ((Dialog) in).findViewById(id) : ((Activity) in).findViewById(id)))
				.getText().toString();
	}

	/**
	 * A depth-first search that returns the first exact match in child order, or null. Callers
	 * click the result directly, so missing text ends in a NullPointerException.
	 */
	static View withText(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString()))
			return v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			if (withText(((ViewGroup) v).getChildAt(i), text) != null)
				return withText(((ViewGroup) v).getChildAt(i), text);
		return null;
	}

	/**
	 * getNextStartedActivity consumes the intent. The call-log check polls because it waits for a
	 * separate server request to arrive. `from` is the f value that request carries.
	 */
	static void assertDialed(Activity a, String number, String from) {
		Intent dial = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:" + number, dial.getDataString());
		TestSupport.waitFor(() -> FlightServer.callLog().contains(number + "," + from));
	}

	@Test
	public void weatherRowOpensBothCitiesWeather() {
		ResultDetail d = detail();
		// Row 1 is the weather row, since row 0 is the title.
		shadowOf(d.getListView()).performItemClick(1);
		Intent[] next = new Intent[1];
		TestSupport.waitFor(() -> (next[0] = shadowOf(d).getNextStartedActivity()) != null);
		WeatherList w = Robolectric.buildActivity(WeatherList.class, next[0]).setup().get();
		// opens on the ticket's day (tomorrow), with the start city by day and the end city by night
		assertTrue(text(w, R.id.cal).startsWith(md(day(1))));
		// substring(6) keeps the day-of-month digits of the yyyyMMdd string, so day(4) ending in
		// 15 must read "15日".
		assertEquals(day(4).substring(6) + "日", text(w, R.id.day4));
		assertEquals("北京", text(w, R.id.text7));
		assertEquals("上海", text(w, R.id.text8));
		assertTrue(text(w, R.id.text2).endsWith("℃"));
		w.findViewById(R.id.day3).performClick();
		assertTrue(text(w, R.id.cal).startsWith(md(day(3))));
	}

	@Test
	public void airlineAndAirportRowsOpenTheirDialogAndDial() {
		callingOn();
		ResultDetail d = detail();
		// Shadow list rows must be populated before performItemClick can reach them.
		shadowOf(d.getListView()).populateItems();
		shadowOf(d.getListView()).performItemClick(0);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("中国国际航空", text(dialog, R.id.ariport_name));
		dialog.findViewById(R.id.ariport_phone).performClick();
		// "3" is the source code sent when dialling from this dialog. The booking-phone path below
		// sends "1".
		assertDialed(d, "4000100001", "3");
		dialog.findViewById(R.id.ariport_back).performClick();

		// Rows run title 0, weather 1, 航班 2, 日期 3, 起飞 4, so row 4 opens the departure airport's
		// dialog.
		shadowOf(d.getListView()).performItemClick(4);
		dialog = ShadowDialog.getLatestDialog();
		assertEquals("北京首都国际机场", text(dialog, R.id.ariport_name));
		assertEquals("北京首都国际机场距北京市区约25公里，机场大巴约每30分钟一班", text(dialog, R.id.ariport_info));
	}

	@Test
	public void bookingCallAndSmsShare() {
		callingOn();
		ResultDetail d = detail();
		d.findViewById(R.id.ButtonTel).performClick();
		// Entries are matched by their shown name. "国航订票" is the first name/number pair of the pid
		// 21 tel list.
		withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "国航订票").performClick();
		assertDialed(d, "4000100011", "1");
		// Runs pending main-thread work from the call before the SMS button is clicked.
		shadowOf(Looper.getMainLooper()).idle();

		d.findViewById(R.id.ibtn_addsms).performClick();
		Intent sms = shadowOf(d).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		// "smsto:" with nothing after it leaves the recipient open.
		assertEquals("smsto:", sms.getDataString());
		assertTrue(sms.getStringExtra("sms_body").startsWith("CA1501 中国国际航空\n航班：CA1501\n起飞：08:00 北京首都国际机场\n"));
	}

	@Test
	public void calendarReminderFromTypedLeadTime() throws Exception {
		// The first pass runs with no calendar account. hasCalendar is switched on before the
		// second pass.
		TestSupport.calendar(false);
		ResultDetail d = detail();
		// Parsed in the JVM's default time zone, the same zone the app and server use.
		long departs = new SimpleDateFormat("yyyyMMdd HH:mm").parse(day(1) + " 08:00").getTime();

		// no calendar account: says so and writes nothing
		d.showDetailDialog();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.Button_OK).performClick();
		assertEquals(d.getString(R.string.detail_c_error), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertTrue(TestSupport.Calendars.events.isEmpty());

		TestSupport.Calendars.hasCalendar = true;
		d.showDetailDialog();
		dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.startime1)).setText("2");
		((EditText) dialog.findViewById(R.id.startime2)).setText("30");
		// 08:00 minus the typed 2 h 30 min gives 05:30 on the same day.
		assertTrue(text(dialog, R.id.tixi).endsWith(md(day(1)) + " 05:30"));
		dialog.findViewById(R.id.Button_OK).performClick();
		ContentValues event = TestSupport.Calendars.events.get(0);
		assertEquals("乘坐CA1501次班机", event.getAsString("title"));
		assertEquals("北京首都国际机场", event.getAsString("eventLocation"));
		assertEquals(departs, (long) event.getAsLong("dtend"));
		// A lead time of 2 h 30 min is 150 minutes, or 150 × 60000 ms before departure.
		assertEquals(departs - 150 * 60000L, (long) event.getAsLong("dtstart"));
		assertEquals(1, (int) TestSupport.Calendars.reminders.get(0).getAsInteger("event_id"));
		Dialog done = ShadowDialog.getLatestDialog();
		assertTrue(done instanceof ResultAlertDialog);
		assertTrue(texts(done.getWindow().getDecorView()).contains("[起飞前2小时30分钟]"));
	}

	@Test
	public void detailOfAnUntitledBookingWithAnOddContactListAndNoDepartureTime() {
		// This builds the same intent as detail(), but the booking is edited before ResultDetail
		// starts.
		Intent intent = TicketResultsTest.openRow(Robolectric.buildActivity(ResultList.class, TicketResultsTest.oneWay(day(1))).setup().get(), 0);
		Booking b = (Booking) intent.getSerializableExtra("info");
		b.setBookingReference(null);
		b.setTicketType("国航订票,4000100011,国航客服");
		((FlightSegment) b.getPassengers().get(2)).arrivalAirport = "待定 北京首都国际机场";
		ResultDetail d = Robolectric.buildActivity(ResultDetail.class, intent.putExtra("info", b)).setup().get();
		// the name without a number is left out
		assertEquals(10, d.getListAdapter().getCount());
		assertEquals("", texts(d.getListAdapter().getView(0, null, d.getListView())));
		assertEquals("预订： 国航订票(4000100011) ", texts(d.getListAdapter().getView(9, null, d.getListView())));
		// without a departure time the reminder dialog still opens
		d.flightInfo.setBookingReference("CA1501 中国国际航空");
		d.showDetailDialog();
		assertTrue(ShadowDialog.getLatestDialog() instanceof CalendarReminderDialog);
	}

	@Test
	public void otherSpinnerPresetsAndReturnsChosenIds() {
		// Loads the default option lists that the three spinners read.
		PreferenceCache.initDefaults(app());
		// With period ids 4,1,2,3 mapped to 不限, 00:00-12:00, 12:00-18:00 and 18:00-24:00, t=2
		// selects 12:00-18:00; b=1 selects 经济舱.
		Intent intent = new Intent(app(), OtherSpinner.class).putExtra("t", "2").putExtra("c", "MU").putExtra("b", "1");
		OtherSpinner s = Robolectric.buildActivity(OtherSpinner.class, intent).setup().get();
		assertEquals("12:00-18:00 东航 经济舱", s.spinners[0].getSelectedItem() + " " + s.spinners[1].getSelectedItem()
				+ " " + s.spinners[2].getSelectedItem());
		s.spinners[1].performClick();
		ListView choices = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list1);
		// In the company list 不限, 国航, 东航, 南航, MU sits at position 2. Clicking position 3 picks 南航,
		// which returns as CZ.
		assertEquals(2, choices.getCheckedItemPosition());
		shadowOf(choices).performItemClick(3);
		s.findViewById(R.id.ButtonOk).performClick();
		Intent result = shadowOf(s).getResultIntent();
		assertEquals(Activity.RESULT_OK, shadowOf(s).getResultCode());
		assertEquals("2 CZ 1", result.getStringExtra("t") + " " + result.getStringExtra("c") + " " + result.getStringExtra("b"));
		// "other" joins the three chosen names with newlines.
		assertEquals("12:00-18:00\n南航\n经济舱", result.getStringExtra("other"));
	}
}
