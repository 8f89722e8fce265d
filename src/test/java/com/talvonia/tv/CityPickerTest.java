/*
 * Drives the city picker the way the flight status Search screen opens it, checking its section
 * layout, its section buttons, the letter bar, pinyin search and the swap button. Screens are not
 * launched by the framework: FlightStatusTest's next() collects the intent Search started, and
 * open() or buildActivity builds the picker from that intent. Results go back to Search through
 * receiveResult with that same intent.
 */
package com.talvonia.tv;

import static com.talvonia.tv.FlightStatusTest.next;
import static com.talvonia.tv.FlightStatusTest.open;
import static com.talvonia.tv.FlightStatusTest.pick;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.talvonia.analytics.CityTableLoader;
import com.talvonia.model.City;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The city picker (LocationList) as Search opens it. */
@RunWith(RobolectricTestRunner.class)
public class CityPickerTest
{
	/**
	 * Runs before every test, because the picker builds its rows from the city table. The loader's
	 * future is awaited with get() so the table is complete before any test starts.
	 */
	@Before
	public void setUp() throws Exception
	{
		TestSupport.startServer();
		new CityTableLoader().execute(RuntimeEnvironment.getApplication()).get();
	}

	/**
	 * Turns the picker's cities vector into the labels it shows, so section headers count as rows.
	 * The pick helper depends on these indexes matching list positions.
	 */
	static List<String> labels(LocationList list)
	{
		List<String> out = new ArrayList<>();
		for (Object city : list.cities)
			out.add(((City) city).name);
		return out;
	}

	@Test
	public void sectionsJumpsPinyinAndSwap()
	{
		Search search = open(Search.class, null);
		// Switches Search to route mode so the two city fields are in use.
		search.findViewById(R.id.ButtonSearchLocation).performClick();
		pick(search, R.id.EditLoc1, "北京");
		pick(search, R.id.EditLoc2, "上海");
		// With both cities already chosen, opening the picker again puts them at the top under the
		// selected header.
		search.findViewById(R.id.EditLoc1).performClick();
		Intent intent = next(search, LocationList.class);
		ActivityController<LocationList> controller = Robolectric.buildActivity(LocationList.class, intent).setup();
		LocationList list = controller.get();
		List<String> rows = labels(list);
		// Cities repeat across sections. For example, 北京 appears under selected, under hot and
		// under its letter B, so pick uses lastIndexOf to reach the letter-section row.
		assertEquals(List.of("已选", "北京", "上海", "热门", "北京", "上海", "广州", "旅游", "西安", "三亚", "B", "北京", "C", "成都",
				"G", "广州", "S", "上海", "深圳", "三亚", "X", "西安", "Z", "郑州"), rows);
		// type 2, a plain city choice, lists the same cities under its own title
		LocationList plain = Robolectric.buildActivity(LocationList.class, new Intent(intent).putExtra("type", 2)).setup().get();
		assertEquals("选择城市", plain.getTitle().toString());
		assertEquals(rows, labels(plain));

		// Each section button selects its header row. Before the travel header there are 已选 plus
		// two cities and 热门 plus three, which is seven rows, so it lands on index 7; the hot
		// header is at 3.
		list.findViewById(R.id.ibtn_sort_lvyou).performClick();
		assertEquals(7, list.getListView().getSelectedItemPosition());
		list.findViewById(R.id.ibtn_sort_remen).performClick();
		assertEquals(3, list.getListView().getSelectedItemPosition());

		// the letter bar: a touch at S jumps there and shows the letter until the list pauses
		View bar = list.findViewById(R.id.zimu);
		// The y position is 18.5/26 of the bar's height, the middle of the nineteenth of 26 equal
		// letter slots, which is S. S's header is row 16 of the list above.
		bar.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 5, bar.getHeight() * 18.5f / 26, 0));
		assertEquals(16, list.getListView().getSelectedItemPosition());
		assertEquals(View.VISIBLE, list.hotPopup.getVisibility());
		assertEquals("S", list.hotPopup.getText().toString());
		// Pausing the activity hides the letter popup. Resuming returns the controller to the
		// resumed state for the clicks that follow.
		controller.pause();
		assertEquals(View.INVISIBLE, list.hotPopup.getVisibility());
		controller.resume();

		// Toggling the search type shows the pinyin field. Typing "sh" replaces everything after
		// the selected section with a results header and each matching city labelled with its
		// pinyin.
		list.findViewById(R.id.ibtn_change_search_type).performClick();
		((EditText) list.findViewById(R.id.search_city_by_pinyin)).setText("sh");
		assertEquals(List.of("已选", "北京", "上海", "查询到的城市", "上海(Shanghai)", "深圳(Shenzhen)"), labels(list));
		// Row 5 is 深圳(Shenzhen); the result intent carries the plain name, its code under "sim"
		// and changeCity 0.
		list.getListView().performItemClick(null, 5, 5);
		Intent chosen = shadowOf(list).getResultIntent();
		assertEquals("深圳", chosen.getStringExtra("city"));
		assertEquals("SZX", chosen.getStringExtra("sim"));
		assertEquals(0, chosen.getIntExtra("changeCity", -1));

		// A second picker built from the same request; its swap button returns a result that makes
		// Search exchange both city fields and both city codes.
		LocationList again = open(LocationList.class, intent);
		again.findViewById(R.id.ibtn_change).performClick();
		shadowOf(search).receiveResult(intent, shadowOf(again).getResultCode(), shadowOf(again).getResultIntent());
		assertEquals("上海", FlightStatusTest.text(search, R.id.EditLoc1));
		assertEquals("北京", FlightStatusTest.text(search, R.id.EditLoc2));
		assertEquals("SHA", search.mStartCityCode);
		assertEquals("PEK", search.mEndCityCode);
	}
}
