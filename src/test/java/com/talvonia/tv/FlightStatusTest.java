/*
 * Exercises the flight status screens against the stub server: search by flight number and by
 * route, sorting in SearchList, SearchDetail's refresh, weather and contact rows, the
 * pickup/drop-off calendar reminder, and search history. Screens are never launched for real.
 * next() takes the intent a screen started, open() builds the target activity from it, and pick()
 * feeds the picker's result back into Search. Server replies arrive off the test thread, so checks
 * that depend on them poll with TestSupport.waitFor. SearchDetail keeps its refresh time in a
 * static field, which lastRefresh rewrites through reflection.
 */
package com.talvonia.tv;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.talvonia.analytics.CityTableLoader;
import com.talvonia.analytics.PhoneUtils;
import com.talvonia.cache.PreferenceCache;
import com.talvonia.model.FlightDetail;
import com.talvonia.model.FlightGroup;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Flight status: Search, SearchList, SearchDetail and the pickup/drop-off reminder, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class FlightStatusTest
{
	@Before
	public void setUp() throws Exception
	{
		// The city table must be loaded before the picker builds its rows, so the loader's future
		// is awaited rather than left running.
		TestSupport.startServer();
		new CityTableLoader().execute(RuntimeEnvironment.getApplication()).get();
	}

	static <T extends Activity> T open(Class<T> type, Intent intent)
	{
		// setup() runs the activity through its startup lifecycle so its views exist. Tests pass a
		// null intent when a screen needs no extras.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The next screen started (waiting for the reply first), checked for its class. */
	static Intent next(Activity from, Class<?> expected)
	{
		// The target screen is started from the reply callback, so this polls until an intent is
		// queued. peek leaves that intent in place; getNextStartedActivity then removes it, so the
		// next call sees the intent that follows.
		TestSupport.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return intent;
	}

	static String text(Activity a, int id)
	{
		// Reads the text shown by a TextView or EditText found by its id.
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void searchNumber(Search search, String number)
	{
		((EditText) search.findViewById(R.id.EditNum)).setText(number);
		// Validation failures show a toast. A number that passes starts a request, and the reply
		// decides which screen opens.
		search.findViewById(R.id.ButtonSearch).performClick();
	}

	static void toast(int id)
	{
		// Only the most recent toast is compared; earlier toasts are ignored.
		assertEquals(RuntimeEnvironment.getApplication().getString(id), ShadowToast.getTextOfLatestToast());
	}

	/** Opens the picker from a city button, taps the city in its letter section and hands the result back. */
	static void pick(Search search, int button, String city)
	{
		search.findViewById(button).performClick();
		Intent intent = next(search, LocationList.class);
		LocationList list = open(LocationList.class, intent);
		// lastIndexOf picks the letter-section row, because a city may also appear earlier under
		// the selected, hot or travel headers.
		int row = CityPickerTest.labels(list).lastIndexOf(city);
		list.getListView().performItemClick(null, row, row);
		// Handing back the request intent lets Search tell which city button the result belongs
		// to.
		shadowOf(search).receiveResult(intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
	}

	static List<String> numbers(SearchList list)
	{
		List<String> out = new ArrayList<>();
		for (int i = 0; i < list.flightList.getFlightCount(); i++)
			out.add(list.flightList.getFlight(i).getFareClass());
		return out;
	}

	static String row(SearchDetail detail, int position, int id)
	{
		// Inflates a fresh row from the adapter with no parent, so rows not laid out on screen can
		// still be read.
		return ((TextView) detail.getListAdapter().getView(position, null, null).findViewById(id)).getText().toString();
	}

	/** Moves SearchDetail's shared refresh clock (a real wait would take 70 s). */
	static void lastRefresh(long millis) throws Exception
	{
		Field f = SearchDetail.class.getDeclaredField("lastRefreshTime");
		f.setAccessible(true);
		// The field is static, so the instance argument is null. A value of 0 makes the last
		// refresh look long past, so the next refresh click fetches new data; setting it to the
		// current time makes the click show the progress dialog instead.
		f.setLong(null, millis);
	}

	@Test
	public void statusByNumber()
	{
		Search search = open(Search.class, null);
		search.findViewById(R.id.ButtonSearch).performClick();
		// An empty number shows alert_flyid_null and starts no screen.
		toast(R.string.alert_flyid_null);

		// A partial number matching two flights goes to SearchList with urlId 101 and both flights
		// in "info". An exact single match (CZ3101) skips the list and opens SearchDetail
		// directly.
		searchNumber(search, "CA150");
		Intent list = next(search, SearchList.class);
		assertEquals(101, list.getIntExtra("urlId", 0));
		assertEquals("航班号包含CA150的航班", list.getStringExtra("topTitle"));
		assertEquals(2, ((FlightGroup) list.getSerializableExtra("info")).getFlightCount());

		searchNumber(search, "CZ3101");
		Intent detail = next(search, SearchDetail.class);
		assertEquals("CZ3101", ((FlightDetail) detail.getSerializableExtra("info")).getDepartureAirport());

		searchNumber(search, "ZZ999");
		// A number with no match produces only a toast once the reply arrives, so the check polls
		// for it.
		TestSupport.waitFor(() -> "没有找到航班号包含ZZ999的航班".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void statusByRouteWithCitiesFromThePicker() throws Exception
	{
		Search search = open(Search.class, null);
		search.findViewById(R.id.ButtonSearchLocation).performClick();
		// Route mode hides the number field. Validation then runs in this order: missing start
		// city, missing end city, then the same city at both ends, each with its own toast.
		assertEquals(View.GONE, search.findViewById(R.id.EditNum).getVisibility());
		search.findViewById(R.id.ButtonSearch).performClick();
		toast(R.string.alert_scty_null);
		pick(search, R.id.EditLoc1, "北京");
		search.findViewById(R.id.ButtonSearch).performClick();
		toast(R.string.alert_ecty_null);
		pick(search, R.id.EditLoc2, "北京");
		search.findViewById(R.id.ButtonSearch).performClick();
		toast(R.string.Comparecity);

		pick(search, R.id.EditLoc2, "上海");
		assertEquals("上海", text(search, R.id.EditLoc2));
		search.findViewById(R.id.ButtonSearch).performClick();
		Intent list = next(search, SearchList.class);
		assertEquals("从北京飞往上海的航班", list.getStringExtra("topTitle"));
		// Route searches are sent as urlId 102, where number searches use 101.
		assertEquals(102, list.getIntExtra("urlId", 0));
		assertEquals(2, ((FlightGroup) list.getSerializableExtra("info")).getFlightCount());

		// one flight on the route opens its detail, whose refresh asks for that flight again
		assertEquals("CZ3101", refreshedRouteDetail(search, "广州", "北京").getDepartureAirport());
		// a connecting flight's second leg refreshes as that leg, not as the list of both legs
		assertEquals("XIY", refreshedRouteDetail(search, "西安", "三亚").getDepartureTerminal());
	}

	/** Searches a route with one flight, then refreshes the SearchDetail it opens; returns the refreshed flight. */
	static FlightDetail refreshedRouteDetail(Search search, String from, String to) throws Exception
	{
		// Both routes used here have exactly one flight, so Search goes straight to SearchDetail.
		// Resetting the refresh clock makes the refresh click fetch again, and the wait compares
		// by identity, so it ends when flightInfo is replaced by a new object.
		pick(search, R.id.EditLoc1, from);
		pick(search, R.id.EditLoc2, to);
		search.findViewById(R.id.ButtonSearch).performClick();
		SearchDetail detail = open(SearchDetail.class, next(search, SearchDetail.class));
		FlightDetail before = detail.flightInfo;
		lastRefresh(0);
		detail.findViewById(R.id.ibtn_refresh).performClick();
		TestSupport.waitFor(() -> detail.flightInfo != before);
		return detail.flightInfo;
	}

	@Test
	public void flightListSortsAndOpensAFlight()
	{
		Search search = open(Search.class, null);
		searchNumber(search, "10");
		SearchList list = open(SearchList.class, next(search, SearchList.class));
		assertEquals(List.of("CZ3101", "CZ3102", "MU5101", "MU5102"), numbers(list));

		list.findViewById(R.id.ibtn_sort_time).performClick();
		// The time sort applies its new order through the main looper, so idling is needed before
		// the order and the first visible row can be read. The number sort that follows restores
		// the original order without idling.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(List.of("MU5101", "CZ3101", "CZ3102", "MU5102"), numbers(list));
		assertEquals("MU5101", ((TextView) list.getListView().getChildAt(0).findViewById(R.id.result0)).getText().toString());
		list.findViewById(R.id.ibtn_sort_num).performClick();
		assertEquals(List.of("CZ3101", "CZ3102", "MU5101", "MU5102"), numbers(list));

		// After the number sort, row 2 is MU5101. Its detail intent carries the flight, its flyid,
		// and the cities under "s" and "e".
		list.getListView().performItemClick(null, 2, 2);
		Intent detail = next(list, SearchDetail.class);
		assertEquals("MU5101", ((FlightDetail) detail.getSerializableExtra("info")).getDepartureAirport());
		assertEquals("MU5101", detail.getStringExtra("flyid"));
		assertEquals("上海", detail.getStringExtra("s"));
		assertEquals("北京", detail.getStringExtra("e"));
	}

	@Test
	public void flightDetailRefreshesAndOpensWeatherAndContacts() throws Exception
	{
		Search search = open(Search.class, null);
		searchNumber(search, "CZ310");
		SearchList list = open(SearchList.class, next(search, SearchList.class));
		list.getListView().performItemClick(null, 1, 1);
		SearchDetail detail = open(SearchDetail.class, next(list, SearchDetail.class));
		assertEquals("中国南方航空CZ3102", text(detail, R.id.flight_num));
		// CZ3102 is cancelled in the stub data. Its status and its actual-takeoff text show the
		// cancel wording, and the actual-landing view is hidden.
		assertEquals("取消", text(detail, R.id.flight_status));
		assertEquals(detail.getString(R.string.SearchDetail_cancel), text(detail, R.id.actual_takeoff));
		assertEquals(View.GONE, detail.findViewById(R.id.actual_landed).getVisibility());
		assertEquals("13:00", text(detail, R.id.scheduled_takeoff));
		assertEquals("16:10", text(detail, R.id.schenuled_landed));
		// Four rows: row 0 is carrier plus scheduled takeoff and opens weather; row 1 opens the
		// carrier dialog; rows 2 and 3 hold the departure and arrival airports.
		assertEquals(4, detail.getListAdapter().getCount());
		assertEquals(detail.flightInfo.getCarrier() + " 13:00", row(detail, 0, R.id.textRight));
		assertEquals("出发机场：", row(detail, 2, R.id.textLeft));
		assertEquals("北京首都国际机场", row(detail, 2, R.id.textRight));

		FlightDetail before = detail.flightInfo;
		// With the clock at now, a refresh click only shows the progress dialog. After resetting
		// to 0, a click replaces flightInfo, and the refreshed flight is still cancelled.
		lastRefresh(System.currentTimeMillis());
		detail.findViewById(R.id.ibtn_refresh).performClick();
		assertSame(detail.progressDialog, ShadowDialog.getLatestDialog());
		assertTrue(detail.progressDialog.isShowing());
		lastRefresh(0);
		detail.findViewById(R.id.ibtn_refresh).performClick();
		TestSupport.waitFor(() -> detail.flightInfo != before);
		assertEquals("取消", text(detail, R.id.flight_status));

		detail.getListView().performItemClick(null, 0, 0);
		Intent weather = next(detail, WeatherList.class);
		assertEquals("北京", weather.getStringExtra("s"));
		assertEquals("广州", weather.getStringExtra("e"));
		// Weather receives the route cities and the carrier text with its dashes removed.
		assertEquals(detail.flightInfo.getCarrier().replace("-", ""), weather.getStringExtra("d"));

		detail.getListView().performItemClick(null, 1, 1);
		assertEquals("中国南方航空", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.ariport_name)).getText().toString());
		detail.getListView().performItemClick(null, 3, 3);
		assertEquals("广州白云国际机场", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.ariport_name)).getText().toString());
	}

	@Test
	public void pickupAndSeeOffReminder()
	{
		Search search = open(Search.class, null);
		searchNumber(search, "CZ3102");
		SearchDetail detail = open(SearchDetail.class, next(search, SearchDetail.class));
		// The calendar button is hidden for this flight, so the test opens the reminder dialog
		// directly.
		assertEquals(View.GONE, detail.findViewById(R.id.ibtn_add_calender).getVisibility());
		// The day is formatted both before and after opening the dialog, so the check holds if
		// midnight passes in between.
		SimpleDateFormat day = new SimpleDateFormat("yyyy年MM月dd日 ");
		String before = day.format(new Date());
		detail.showCalendarDialog();
		CalendarReminderDialog2 dialog = (CalendarReminderDialog2) ShadowDialog.getLatestDialog();
		String start = dialog.startTimeText.getText().toString();
		assertTrue(start, start.equals(before + "16:10") || start.equals(day.format(new Date()) + "16:10"));
		assertEquals("CZ3102次航班接机", dialog.titleEdit.getText().toString());
		assertEquals("提醒时间:" + start, ((TextView) dialog.findViewById(R.id.tixi)).getText().toString());
		// The pickup reminder counts back from arrival: 16:10 minus 1 h 30 min is 14:40. Switching
		// to drop-off keeps the offset and counts from the 13:00 departure, giving 11:30.
		dialog.hoursEdit.setText("1");
		dialog.minutesEdit.setText("30");
		assertEquals("提醒时间:" + start.replace("16:10", "14:40"), ((TextView) dialog.findViewById(R.id.tixi)).getText().toString());

		dialog.sendRadio.performClick();
		assertEquals("CZ3102次航班送机", dialog.titleEdit.getText().toString());
		assertEquals(start.replace("16:10", "13:00"), dialog.startTimeText.getText().toString());
		assertEquals("提醒时间:" + start.replace("16:10", "11:30"), ((TextView) dialog.findViewById(R.id.tixi)).getText().toString());
		// An hour count of 99 disables confirm and shows the RemindWarning text.
		dialog.hoursEdit.setText("99");
		assertFalse(dialog.confirmButton.isEnabled());
		assertEquals(detail.getString(R.string.RemindWarning), dialog.remindText.getText().toString());

		// Back in pickup mode the event location is the arrival airport. The description lists
		// both airports, each with its phone number. The inserted event is read back from
		// TestSupport.Calendars.events.
		dialog.pickRadio.performClick();
		TestSupport.calendar(true);
		assertTrue(dialog.insertCalendarEvent(PhoneUtils.getSdkVersion()));
		ContentValues event = TestSupport.Calendars.events.get(0);
		assertEquals("广州白云国际机场", event.getAsString("eventLocation"));
		String description = event.getAsString("description");
		assertTrue(description, description.contains("起飞机场 ： 北京首都国际机场\n咨询电话： 4000200001\n"));
		assertTrue(description, description.contains("降落机场：  广州白云国际机场\n咨询电话： 4000200003\n"));
	}

	static Object row(History history, int i)
	{
		// Returns the adapter's item, which is the label without the count suffix.
		return history.historyList.getAdapter().getItem(i);
	}

	/** Waits for the history rows of one kind (saved on the reply thread after the next screen starts). */
	static void assertHistory(String pid, List<?> expected)
	{
		try {
			// Polls until the stored history for this pid equals the expected list. If waitFor
			// gives up with an AssertionError, a plain assertEquals runs so the failure shows
			// expected against actual.
			TestSupport.waitFor(() -> expected.equals(PreferenceCache.getHistoryValuesByPid(RuntimeEnvironment.getApplication(), pid)));
		} catch (AssertionError e) {
			assertEquals(expected, PreferenceCache.getHistoryValuesByPid(RuntimeEnvironment.getApplication(), pid));
		}
	}

	@Test
	public void historyRerunsAndDeletesSearches()
	{
		Search search = open(Search.class, null);
		searchNumber(search, "CA150");
		next(search, SearchList.class);
		// Each history value ends in a run count in parentheses. Re-running CA150 from the History
		// screen raises it from (1) to (2).
		assertHistory("101", List.of("航班  CA150(1)"));
		searchNumber(search, "MU510");
		next(search, SearchList.class);
		assertHistory("101", List.of("航班  CA150(1)", "航班  MU510(1)"));
		search.findViewById(R.id.ibtn_his).performClick();
		History numbers = open(History.class, next(search, History.class));
		// History rows display the stored value without its count.
		assertEquals("航班  CA150", row(numbers, 0));
		numbers.historyList.performItemClick(null, 0, 0);
		assertEquals("航班号包含CA150的航班", next(numbers, SearchList.class).getStringExtra("topTitle"));
		assertHistory("101", List.of("航班  CA150(2)", "航班  MU510(1)"));

		search.findViewById(R.id.ButtonSearchLocation).performClick();
		pick(search, R.id.EditLoc1, "广州");
		pick(search, R.id.EditLoc2, "北京");
		search.findViewById(R.id.ButtonSearch).performClick();
		next(search, SearchDetail.class);
		assertHistory("102", List.of("航线  广州          至  北京(1)"));
		search.findViewById(R.id.ibtn_his).performClick();
		History routes = open(History.class, next(search, History.class));
		assertEquals("航线  广州          至  北京", row(routes, 0));
		routes.historyList.performItemClick(null, 0, 0);
		// Re-running the route from history opens SearchDetail for its single flight, CZ3101, with
		// the departure code CAN under "cf".
		Intent rerun = next(routes, SearchDetail.class);
		assertEquals("CZ3101", rerun.getStringExtra("flyid"));
		assertEquals("CAN", rerun.getStringExtra("cf"));
		assertHistory("102", List.of("航线  广州          至  北京(2)"));

		// a long press deletes its row (consumed, so no click follows), the delete button all rows of the list's kind
		assertTrue(numbers.historyList.getOnItemLongClickListener().onItemLongClick(numbers.historyList, null, 1, 1));
		ShadowDialog.getLatestDialog().findViewById(R.id.Button_OK).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, numbers.historyList.getAdapter().getCount());
		assertEquals("航班  CA150", row(numbers, 0));
		numbers.findViewById(R.id.ibtn_delhis).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.Button_OK).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, numbers.historyList.getAdapter().getCount());
		assertFalse(numbers.deleteButton.isEnabled());
		assertEquals(1, PreferenceCache.getHistoryValuesByPid(routes, "102").size());
	}
}
