/*
 * Drives the ticket search form, MainList, against the stub server: the one-way and round-trip
 * tabs, city rows through LocationList, date rows through CalendarGridDialog, the option dialogs,
 * search, the price trend and history refill. Sub-screens are built by hand from the intents
 * MainList records, and their results are fed back with receiveResult. The main looper is idled
 * after clicks so work posted to it finishes before assertions. Search replies arrive off the test
 * thread, so waitForStart polls for the screen a reply starts. Row 3 holds the departure time slot
 * in one-way mode and the return date in round-trip mode.
 */
package com.talvonia.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.talvonia.analytics.CityTableLoader;
import com.talvonia.cache.PreferenceCache;
import com.talvonia.model.City;
import com.talvonia.model.Quote;
import com.talvonia.model.Result;
import com.talvonia.model.Schedule;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The ticket search form (MainList) with its date and option dialogs, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class MainListTest
{
	/**
	 * The form under test; historyRowRefillsTheForm replaces it with a fresh instance.
	 */
	private MainList list;

	@Before
	public void setUp()
	{
		TestSupport.startServer();
		Application app = RuntimeEnvironment.getApplication();
		new CityTableLoader().execute(app); // as Loading does; LocationList waits for the table
		// The loader is not awaited here; the test polls until the stored city count is above zero
		// instead.
		TestSupport.waitFor(() -> app.getSharedPreferences("city_list", Context.MODE_PRIVATE).getInt("size", 0) > 0);
		list = Robolectric.buildActivity(MainList.class).setup().get();
	}

	private static void click(ListView view, int position)
	{
		view.performItemClick(view.getAdapter().getView(position, null, view), position, position);
		// Idling lets dialogs and posted updates from the click appear before the caller looks.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String row(int position)
	{
		return row(position, R.id.textRight);
	}

	private String row(int position, int id)
	{
		ListView view = list.getListView();
		return ((TextView) view.getAdapter().getView(position, null, view).findViewById(id)).getText().toString();
	}

	private void clickView(int id)
	{
		list.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Row 0 or 1 → LocationList; taps the named city, or the swap button when name is null. */
	private void pickCity(int position, String name)
	{
		click(list.getListView(), position);
		IntentForResult sent = shadowOf(list).getNextStartedActivityForResult();
		assertEquals(LocationList.class.getName(), sent.intent.getComponent().getClassName());
		// Each city row uses its own position as the request code: 0 for departure, 1 for arrival.
		assertEquals(position, sent.requestCode);
		LocationList location = Robolectric.buildActivity(LocationList.class, sent.intent).setup().get();
		if (name == null)
			location.findViewById(R.id.ibtn_change).performClick();
		else
			for (int i = 0;; i++) {
				City city = (City) location.cities.elementAt(i);
				if (city.name.equals(name) && city.group.length() == 1 && !"123".contains(city.group)) {
					click(location.getListView(), i);
					break;
				}
			}
		// The result is handed back with the request intent, so MainList applies it to the row
		// that asked.
		shadowOf(list).receiveResult(sent.intent, shadowOf(location).getResultCode(), shadowOf(location).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
	}

	private Intent waitForStart(Class<? extends Activity> screen)
	{
		// The array lets the lambda keep the intent it took. Each poll removes one started intent,
		// so intents for other screens are dropped until one for the wanted class comes up.
		Intent[] started = new Intent[1];
		TestSupport.waitFor(() -> (started[0] = shadowOf(list).getNextStartedActivity()) != null
				&& started[0].getComponent().getClassName().equals(screen.getName()));
		return started[0];
	}

	private void pickOption(int position, int choice)
	{
		click(list.getListView(), position);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Taps the choice in the dialog's list1, and the dialog must close itself after the
		// choice.
		click((ListView) dialog.findViewById(R.id.list1), choice);
		assertFalse(dialog.isShowing());
	}

	@Test
	public void tabsSwitchBetweenSixAndSevenRows()
	{
		assertEquals(6, list.getListView().getAdapter().getCount());
		clickView(R.id.TabButtonTopRound);
		// A second click on the round-trip tab keeps seven rows. The colour 0xff428dc5 marks
		// whichever tab is selected.
		clickView(R.id.TabButtonTopRound);
		assertEquals(7, list.getListView().getAdapter().getCount());
		assertEquals("返回日期", row(3, R.id.textLeft));
		assertEquals(0xff428dc5, list.roundButton.getCurrentTextColor());
		clickView(R.id.TabButtonTopSingle);
		assertEquals(6, list.getListView().getAdapter().getCount());
		assertEquals("起飞时段", row(3, R.id.textLeft));
		assertEquals(0xff428dc5, list.singleButton.getCurrentTextColor());
	}

	@Test
	public void cityRowsOpenLocationListAndSwap()
	{
		pickCity(0, "北京");
		pickCity(1, "上海");
		assertEquals("北京", row(0));
		assertEquals("上海", row(1));
		assertEquals("SHA", list.endCityCode);
		// A null name presses swap, which exchanges both the displayed names and the stored codes.
		pickCity(1, null);
		assertEquals("上海", row(0));
		assertEquals("北京", row(1));
		assertEquals("SHA", list.startCityCode);
		assertEquals("PEK", list.endCityCode);
	}

	@Test
	public void dateRowsOpenCalendarThatMovesMonthsAndRefusesPastDays()
	{
		click(list.getListView(), 2);
		CalendarGridDialog calendar = (CalendarGridDialog) ShadowDialog.getLatestDialog();
		// back to the current month, and no further
		calendar.findViewById(R.id.prev_year).performClick();
		calendar.findViewById(R.id.prev_year).performClick();
		assertEquals(calendar.todayYear * 12 + calendar.todayMonth, calendar.displayYear * 12 + calendar.displayMonth);
		assertEquals(calendar.todayYear + "年" + (calendar.todayMonth + 1) + "月", calendar.yearText.getText().toString());
		String shown = row(2);
		// A cell earlier than today is refused: the dialog stays open and row 2 keeps its text.
		// The check is skipped when today is cell 0.
		if (calendar.todayWeekRow * 7 + calendar.todayWeekday > 0) { // cell 0 is before today
			calendar.dayGrid.performItemClick(null, 0, 0);
			assertTrue(calendar.isShowing());
			assertEquals(shown, row(2));
		}
		calendar.findViewById(R.id.next_year).performClick();
		int year = calendar.displayYear, month = calendar.displayMonth;
		assertEquals(year + "年" + (month + 1) + "月", calendar.yearText.getText().toString());
		// firstDayOffset is the cell of day 1, so an offset of 14 is day 15 of the next month.
		// With displayMonth 2, row 2 reads year-3-15 and departDate reads year0315.
		calendar.dayGrid.performItemClick(null, calendar.firstDayOffset + 14, 0);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(calendar.isShowing());
		assertEquals(year + "-" + (month + 1) + "-15", row(2));
		assertEquals(String.format("%d%02d15", year, month + 1), list.departDate);

		clickView(R.id.TabButtonTopRound);
		click(list.getListView(), 3);
		calendar = (CalendarGridDialog) ShadowDialog.getLatestDialog();
		calendar.findViewById(R.id.next_year).performClick();
		year = calendar.displayYear;
		month = calendar.displayMonth;
		// Offset 19 is day 20. In round-trip mode the chosen day fills row 3 and returnDate.
		calendar.dayGrid.performItemClick(null, calendar.firstDayOffset + 19, 0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(year + "-" + (month + 1) + "-20", row(3));
		assertEquals(String.format("%d%02d20", year, month + 1), list.returnDate);
	}

	@Test
	public void optionRowsOpenDialogsAndShowTheChoice()
	{
		// Option index 1 maps to stored code "1" for the time slot and for the cabin, and to CA
		// for the company.
		pickOption(3, 1);
		assertEquals("00:00-12:00", row(3));
		assertEquals("1", list.time);
		clickView(R.id.TabButtonTopRound);
		pickOption(5, 1);
		assertEquals("国航", row(5));
		assertEquals("CA", list.company);
		pickOption(6, 1);
		assertEquals("经济舱", row(6));
		assertEquals("1", list.benefit);
	}

	@Test
	public void oneWaySearchOpensResultListAndKeepsHistory()
	{
		// Search checks the departure city, then the arrival city, then that they differ, showing
		// a toast for each failure.
		clickView(R.id.ButtonSearch);
		assertEquals("请选择出发城市", ShadowToast.getTextOfLatestToast());
		pickCity(0, "北京");
		clickView(R.id.ButtonSearch);
		assertEquals("请选择到达城市", ShadowToast.getTextOfLatestToast());
		pickCity(1, "北京");
		clickView(R.id.ButtonSearch);
		assertEquals("出发城市和到达城市不能相同", ShadowToast.getTextOfLatestToast());
		pickCity(1, "上海");
		clickView(R.id.ButtonSearch);
		Intent result = waitForStart(ResultList.class);
		Schedule schedule = (Schedule) result.getSerializableExtra("info");
		assertEquals(2, schedule.getFlightCount());
		// The returned schedule's getArrivalDate equals the form's departDate.
		assertEquals(list.departDate, schedule.getArrivalDate());
		assertEquals("PEK", result.getStringExtra("s"));
		assertEquals("SHA", result.getStringExtra("e"));
		assertEquals("北京", result.getStringExtra("sn"));
		// History is saved after the next screen starts, so the single pid 20 row is polled for;
		// its label begins with the departure city.
		TestSupport.waitFor(() -> PreferenceCache.getHistoryValuesByPid(list, "20").size() == 1);
		assertTrue(((String) PreferenceCache.getHistoryValuesByPid(list, "20").get(0)).startsWith("北京"));
		Robolectric.buildActivity(ResultList.class, result).setup();
	}

	@Test
	public void roundTripSearchOpensResultTabWithBothLegs()
	{
		pickCity(0, "北京");
		pickCity(1, "上海");
		clickView(R.id.TabButtonTopRound);
		clickView(R.id.ButtonSearch);
		// Round trip opens ResultTab with the outbound leg in info1 on departDate and the return
		// leg in info2 on returnDate.
		Intent result = waitForStart(ResultTab.class);
		Schedule out = (Schedule) result.getSerializableExtra("info1");
		Schedule back = (Schedule) result.getSerializableExtra("info2");
		assertEquals(list.departDate, out.getArrivalDate());
		assertEquals(list.returnDate, back.getArrivalDate());
		assertEquals(2, out.getFlightCount());
		assertEquals(2, back.getFlightCount());
		assertEquals(list.returnDate, result.getStringExtra("d2"));
		Robolectric.buildActivity(ResultTab.class, result).setup();
	}

	@Test
	public void priceMapSendsOneOrTwoTrendRequests()
	{
		pickCity(0, "北京");
		pickCity(1, "上海");
		clickView(R.id.ibtn_pricemap);
		Intent trend = waitForStart(PriceTrend.class);
		Result one = (Result) trend.getSerializableExtra("info1");
		// One-way sends a single trend request, whose 30 rows each carry the route codes in
		// getCurrency. Round trip adds a second request for the reversed route and sets
		// mTableState to "1".
		assertEquals(30, one.getRows().size());
		assertTrue(((Quote) one.getRows().get(0)).getCurrency().startsWith("PEK,SHA,"));
		assertNull(trend.getSerializableExtra("info2"));
		clickView(R.id.TabButtonTopRound);
		clickView(R.id.ibtn_pricemap);
		trend = waitForStart(PriceTrend.class);
		assertEquals("1", trend.getStringExtra("mTableState"));
		assertTrue(((Quote) ((Result) trend.getSerializableExtra("info1")).getRows().get(0)).getCurrency().startsWith("PEK,SHA,"));
		assertTrue(((Quote) ((Result) trend.getSerializableExtra("info2")).getRows().get(0)).getCurrency().startsWith("SHA,PEK,"));
		Robolectric.buildActivity(PriceTrend.class, trend).setup();
	}

	@Test
	public void historyRowRefillsTheForm()
	{
		clickView(R.id.ibtn_his);
		// With no stored history the button only shows a toast.
		assertEquals("暂无历史记录", ShadowToast.getTextOfLatestToast());
		pickCity(0, "北京");
		pickCity(1, "上海");
		clickView(R.id.TabButtonTopRound);
		pickOption(5, 2);
		String depart = row(2), back = row(3);
		clickView(R.id.ButtonSearch);
		waitForStart(ResultTab.class);
		TestSupport.waitFor(() -> PreferenceCache.getHistoryValuesByPid(list, "20").size() == 1);

		// A fresh MainList must restore everything from the saved history row: both cities, both
		// dates, company index 2 (MU) and the round-trip tab. History is opened with request code
		// 3.
		list = Robolectric.buildActivity(MainList.class).setup().get();
		clickView(R.id.ibtn_his);
		IntentForResult sent = shadowOf(list).getNextStartedActivityForResult();
		assertEquals(3, sent.requestCode);
		History history = Robolectric.buildActivity(History.class, sent.intent).setup().get();
		click(history.historyList, 0);
		shadowOf(list).receiveResult(sent.intent, shadowOf(history).getResultCode(), shadowOf(history).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(7, list.getListView().getAdapter().getCount());
		assertEquals("北京", row(0));
		assertEquals("上海", row(1));
		assertEquals(depart, row(2));
		assertEquals(back, row(3));
		assertEquals("东航", row(5));
		assertEquals("MU", list.company);
		assertEquals(0xff428dc5, list.roundButton.getCurrentTextColor());
	}

	@Test
	public void historyRowWithoutValuesAsksForTheDateAndKeepsTheOptions()
	{
		// the row the price chart's own search writes (PriceTrend.onResult): no stored form values
		PreferenceCache.addHistory(list, 20, "北京        " + "  至  " + "上海", "PEK", "SHA");
		pickOption(3, 3);
		clickView(R.id.ibtn_his);
		IntentForResult sent = shadowOf(list).getNextStartedActivityForResult();
		History history = Robolectric.buildActivity(History.class, sent.intent).setup().get();
		click(history.historyList, 0);
		shadowOf(list).receiveResult(sent.intent, shadowOf(history).getResultCode(), shadowOf(history).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("北京", row(0));
		assertEquals("18:00-24:00", row(3));
		clickView(R.id.ButtonSearch);
		assertEquals("请选择出发日期", ShadowToast.getTextOfLatestToast());
		click(list.getListView(), 2);
		CalendarGridDialog calendar = (CalendarGridDialog) ShadowDialog.getLatestDialog();
		calendar.findViewById(R.id.next_year).performClick();
		calendar.dayGrid.performItemClick(null, calendar.firstDayOffset + 14, 0);
		shadowOf(Looper.getMainLooper()).idle();
		clickView(R.id.ButtonSearch);
		Schedule schedule = (Schedule) waitForStart(ResultList.class).getSerializableExtra("info");
		// The 18:00-24:00 slot filters out every flight except the one leaving at 18:30.
		assertEquals(1, schedule.getFlightCount()); // MU5102 18:30 only
		assertEquals("MU5102", ((String[]) schedule.getFlights().get(0))[2]);
	}
}
