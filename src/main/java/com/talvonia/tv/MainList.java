/*
 * Runs a search form for trips between two cities, kept as a list of title/value rows for
 * departure city, arrival city, departure date, an optional return date, and time, company and
 * class options. Rows change through city-picker and history results (onActivityResult), the
 * calendar dialog (onDateSelected) and option dialogs. Their values are turned into codes through
 * parallel name/id vectors from PreferenceCache. search and showPriceTrend check the inputs and
 * start one request, or two for a round trip. onResult collects the replies, storing the first
 * round-trip reply until the second arrives, then opens the next screen. List refreshes and error
 * display are posted to handler as messages 769 and 770, and the rows survive recreation through
 * onSaveInstanceState and restoreState.
 */
package com.talvonia.tv;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.talvonia.analytics.PhoneUtils;
import com.talvonia.cache.PreferenceCache;
import com.talvonia.model.Result;
import com.talvonia.model.Schedule;
import com.talvonia.net.RequestManager;
import com.talvonia.net.ResponseCallback;
import com.talvonia.net.UrlBuilder;
import com.talvonia.tv.base.ListActivityWrapper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Vector;

/**
 * Receives request replies through onResult and onError and calendar picks through onDateSelected;
 * the static helpers below take the activity as an argument and read and write its package-private
 * fields directly.
 */
public class MainList extends ListActivityWrapper implements
		ResponseCallback, DateSelectListener {
	/**
	 * Row index of the last list click, which onActivityResult uses to decide which rows a
	 * returned city goes into.
	 */
	private int position;
	/**
	 * Single-trip when true, round-trip when false; decides the row layout (return-date row at
	 * index 3 only in round-trip) and whether one or two requests are sent.
	 */
	boolean isSingle = true;

	Button singleButton;
	Button roundButton;

	private Button searchButton;
	private Button historyButton;
	private Button priceMapButton;

	/**
	 * These three hold ids looked up from the PreferenceCache id vectors, not the names shown in
	 * the rows; loadFormValues and onActivityResult convert between the two.
	 */
	String company = "";
	String time = "4";
	String benefit = "0"; // 座位信息
	/**
	 * Each element is a HashMap with "title" and "value" keys; code below reads rows by fixed
	 * index, so the layout shift between single and round-trip modes matters everywhere.
	 */
	ArrayList items;
	/**
	 * Row the calendar dialog edits: 2 for departure, 3 for return; set just before the dialog is
	 * shown and read back in onDateSelected.
	 */
	int dateId;

	/**
	 * Holds the first round-trip reply until its partner arrives, so both can go into one intent.
	 */
	Schedule firstResult;
	Result firstPriceTrend;

	// 出发城市三字码
	String startCityCode;
	// 目的城市三字码
	String endCityCode;

	private String startCityName = "";
	private String endCityName = "";

	/**
	 * Months are zero-based like Calendar; the "Y-M-D" row strings add 1, and
	 * departDate/returnDate hold PhoneUtils.formatDate output, which is what the requests send.
	 */
	int startYear;
	int startMonth;
	int startDay;
	String departDate;
	int returnYear;
	int returnMonth;
	int returnDay;
	String returnDate;

	String errorMessage;

	private View.OnClickListener searchClickListener = new MainListSearchClickListener(this); // 跳转到搜索结果页的按钮监听事件

	private View.OnClickListener historyClickListener = new MainListHistoryClickListener(
			this); // 跳转到历史记录页按钮侦听

	private View.OnClickListener priceMapClickListener = new MainListPriceTrendClickListener(
			this); // 跳转到价格地图的按钮监听事件

	/**
	 * 0 means the next type-20 reply is the first of a round trip, 1 means one is already stored
	 * in firstResult; search resets it to 0 before each request.
	 */
	int resultState = 0;

	/**
	 * Same two-step state for type-801 price-trend replies and firstPriceTrend, reset by
	 * showPriceTrend.
	 */
	int priceTrendState = 0;

	Handler handler = new MainListHandler(this);

	@Override
	public final Context getContext() {
		return this;
	}

	/**
	 * Stores the picked date into the fields of the row named by dateId, rebuilds its formatted
	 * request string and rewrites the row text. For monthOfYear 0 and day 5 the row shows "Y-1-5".
	 * Any other dateId changes nothing, but a refresh is still posted.
	 */
	@Override
	public final void onDateSelected(int year, int monthOfYear, int dayOfMonth) {
		// The row is fetched before the switch, so dateId must be a valid index into items even
		// when it is neither 2 nor 3.
		HashMap<String, String> item = (HashMap<String, String>) items.get(dateId);
		switch (dateId) {
		case 2:
			startYear = year;
			startMonth = monthOfYear;
			startDay = dayOfMonth;

			departDate = PhoneUtils.formatDate(startYear, startMonth, startDay);
			item.put("value", startYear + "-" + (startMonth + 1) + "-"
					+ startDay);
			break;
		case 3:
			returnYear = year;
			returnMonth = monthOfYear;
			returnDay = dayOfMonth;

			returnDate = PhoneUtils.formatDate(returnYear, returnMonth,
					returnDay);
			item.put("value", returnYear + "-" + (returnMonth + 1) + "-"
					+ returnDay);
			break;
		}		
		// The list is refreshed through handler rather than directly.
		Message msg = new Message();
		msg.what = 769;
		handler.sendMessage(msg);
	}

	@Override
	public final void onResult(int type, Object obj) {
		switch (type) {
		case 801:
			Result result = (Result) obj;
			if (isSingle) {
				Intent intent = new Intent(this, PriceTrend.class);
				intent.putExtra("info1", result);
				intent.putExtra("scty", startCityCode);
				intent.putExtra("ecty", endCityCode);
				// The single-trip price trend sends the departure date as fdate, while the
				// round-trip branch below sends returnDate.
				intent.putExtra("fdate", departDate);
				intent.putExtra("mTableState", 0 + "");
				intent.putExtra("sn", startCityName);
				intent.putExtra("en", endCityName);
				intent.putExtra("fcom", company);
				intent.putExtra("ftime", time);
				intent.putExtra("fben", benefit);
				startActivity(intent);
			} else {
				// The stored-versus-launch choice rests on priceTrendState being reset to 0 by
				// showPriceTrend before the pair of requests.
				if (priceTrendState == 0) {
					firstPriceTrend = result;
					priceTrendState = 1;
				} else {
					Intent intent = new Intent(this, PriceTrend.class);
					intent.putExtra("info1", firstPriceTrend);
					intent.putExtra("info2", result);
					intent.putExtra("scty", startCityCode);
					intent.putExtra("ecty", endCityCode);
					intent.putExtra("mTableState", 1 + "");
					intent.putExtra("sn", startCityName);
					intent.putExtra("en", endCityName);
					intent.putExtra("fdate", returnDate);
					intent.putExtra("fcom", company);
					intent.putExtra("ftime", time);
					intent.putExtra("fben", benefit);
					startActivity(intent);
				}
			}
			break;
		case 20:
			Schedule schedule = (Schedule) obj;
			if (isSingle) {
				Intent intent = new Intent(this, ResultList.class);
				intent.putExtra("info", schedule);
				intent.putExtra("s", startCityCode);
				intent.putExtra("e", endCityCode);
				intent.putExtra("sn", startCityName);
				intent.putExtra("en", endCityName);
				intent.putExtra("d1", departDate);
				intent.putExtra("c", company);
				intent.putExtra("t", time); 
				intent.putExtra("b", benefit);
				startActivity(intent);
			} else {
				// resultState is reset by search, so after a completed pair the next round-trip
				// search starts again from the store branch.
				if (resultState == 0) {
					firstResult = schedule;
					resultState = 1;
				} else {
					Intent intent = new Intent(this, ResultTab.class);
					intent.putExtra("info1", firstResult);
					intent.putExtra("info2", schedule);
					intent.putExtra("s", startCityCode);
					intent.putExtra("e", endCityCode);
					intent.putExtra("sn", startCityName);
					intent.putExtra("en", endCityName);
					intent.putExtra("d1", departDate);
					intent.putExtra("d2", returnDate);
					intent.putExtra("c", company);
					intent.putExtra("t", time);
					intent.putExtra("b", benefit);
					startActivity(intent);
				}
			}

			// Pads the departure name in the history key: a 2-character name gets 8 spaces and a
			// 3-character name 4, while other lengths are left as they are; the key is then "name
			// <to text>  arrival name".
			String departCityName = startCityName;
			if (departCityName.length() == 2)
				departCityName += "        ";
			else if (departCityName.length() == 3)
				departCityName += "    ";

			String key = departCityName + "  "
					+ getString(R.string.SearchDetailTo) + "  " + endCityName;
			// This runs on every type-20 reply, so in round-trip mode the same key is written on
			// both callbacks.
			PreferenceCache.addHistory(this, 20, key,
					startCityCode, endCityCode);
			// The stored value is comma-joined: departure date, return date (both with 1-based
			// months), time id, company id, class id and "true"/"false" for single mode.
			PreferenceCache.putHistoryValue(MainList.this, key,
					startYear + "-" + (startMonth + 1) + "-" + startDay + ","
							+ returnYear + "-" + (returnMonth + 1) + "-"
							+ returnDay + "," + time + "," + company + ","
							+ benefit + "," + Boolean.toString(isSingle));
			break;
		}
	}

	@Override
	public final void onError(String message) {
		// May be called off the UI thread, so the message is kept in a field and shown through
		// handler.
		errorMessage = message;

		Message msg = new Message();
		msg.what = 770;
		handler.sendMessage(msg);
	}

	/**
	 * Vector shown by the most recent option dialog; each showOptionDialog call replaces it, and
	 * an unknown option leaves the previous one in place.
	 */
	Vector optionList = null;

	/**
	 * Returns null for equal codes so that warnIfEmpty treats "same city" as an empty value and
	 * shows the Comparecity toast. Throws if first is null, which is why callers check both codes
	 * before this one.
	 */
	private static String compareCities(String first, String second) {
		if (first.equals(second))
			return null;
		return "dif";
	}

	/**
	 * Opens a cancelable list dialog of names for option 4 (periods), 5 (companies) or 6
	 * (classes), with a fixed width of 500 and content height. The item listener gets the option
	 * and the dialog, so it can tell which field the pick belongs to.
	 */
	private void showOptionDialog(int option) {
		ProgressDialog dialog = new ProgressDialog(this,
				R.style.MyOpaqueActivity);
		dialog.setCancelable(true);
		dialog.show();
		View calendarLayout = LayoutInflater.from(getContext()).inflate(
				R.layout.alertdialog_list, null);
		dialog.setContentView(calendarLayout, new ViewGroup.LayoutParams(500,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		TextView dialogTitle = (TextView) calendarLayout
				.findViewById(R.id.add_title);
		switch (option) {
		case 4:
			optionList = PreferenceCache.getPeriodNames(this);
			dialogTitle.setText(getString(R.string.SpinnerTime));
			break;
		case 5:
			optionList = PreferenceCache.getCompanyNames(this);
			dialogTitle.setText(getString(R.string.SpinnerCompany));
			break;
		case 6:
			optionList = PreferenceCache.getBenNames(this);
			dialogTitle.setText(getString(R.string.SpinnerClass));
			break;
		}

		ListView listView = (ListView) calendarLayout.findViewById(R.id.list1);
		listView.setAdapter(new ArrayAdapter<String>(this, R.layout.es,
				optionList));
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		listView.setOnItemClickListener(new MainListItemClickListener(this,
				option, dialog));
	}

	private void restoreState(Bundle mBundle) {
		// Rebuilds the rows from the parallel "title"/"value" lists written by
		// onSaveInstanceState; value must have at least as many entries as title.
		isSingle = mBundle.getBoolean("mTableState");
		position = mBundle.getInt("mPosition");

		ArrayList item = new ArrayList<HashMap<String, String>>();
		ArrayList<String> title = mBundle.getStringArrayList("title");
		ArrayList<String> value = mBundle.getStringArrayList("value");
		for (int i = 0; i < title.size(); i++) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("title", title.get(i));
			map.put("value", value.get(i));
			item.add(i, map);
		}
		items = item;
		dateId = mBundle.getInt("mDateId");
		// Derives the codes, dates and option ids from the restored row text, since only the rows
		// and a few ints were saved.
		loadFormValues();
		// Same colouring as updateTabButtons: the first colour and filled_box8 mark the selected
		// tab.
		if (isSingle) {
			singleButton.setTextColor(0xff428dc5);
			singleButton.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.filled_box8));
			roundButton.setTextColor(0xffc6c6c6);
			roundButton.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.filled_box9));
		} else {
			singleButton.setTextColor(0xffc6c6c6);
			singleButton.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.filled_box9));
			roundButton.setTextColor(0xff428dc5);
			roundButton.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.filled_box8));
		}
	}

	// 校验输入后请求航班查询,往返时同时请求回程
	static void search(MainList list) {
		// warnIfEmpty returns true when the value is missing, so each negated call passes only
		// for a present value. The && chain stops at the first failure, so only one toast shows.
		// The return date is checked only in round-trip mode.
		if (!list.warnIfEmpty(list.startCityCode, R.string.alert_scty_null)
				&& !list.warnIfEmpty(list.endCityCode, R.string.alert_ecty_null)
				&& !list.warnIfEmpty(list.departDate, R.string.alert_date_start_null)
				&& !list.warnIfEmpty(compareCities(list.startCityCode, list.endCityCode),
						R.string.Comparecity)
				&& (list.isSingle || !list.warnIfEmpty(list.returnDate,
						R.string.alert_date_end_null))) {
			// Reset before any request is sent, so the first reply of this search is treated as
			// the first of a pair.
			list.resultState = 0;
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("scty", list.startCityCode);
			params.put("ecty", list.endCityCode);
			params.put("fdate", list.departDate);
			params.put("fcom", list.company);
			params.put("ftime", list.time);
			params.put("fben", list.benefit);
			// Built before the mode check because both branches send it as the outbound request.
			String url = UrlBuilder.buildUrl(20, params);
			if (!list.isSingle) {
				// Compares year, then month, then day; equal dates pass. With departure month 4
				// day 30 and return month 5 day 1, startMonth < returnMonth already makes it true.
				boolean returnNotBeforeDepart = list.startYear < list.returnYear
						|| (list.startYear == list.returnYear
								&& (list.startMonth < list.returnMonth
										|| (list.startMonth == list.returnMonth
												&& list.startDay <= list.returnDay)));
				// On failure only a toast is shown and no request is sent; single mode skips this
				// check altogether.
				if (!returnNotBeforeDepart) {
					PhoneUtils.showToast("出发日期不能大于返回日期，请重新设置", list);
				} else {
					HashMap<String, String> returnParams = new HashMap<String, String>();
					returnParams.put("scty", list.endCityCode);
					returnParams.put("ecty", list.startCityCode);
					returnParams.put("fdate", list.returnDate);
					returnParams.put("fcom", list.company);
					returnParams.put("ftime", list.time);
					returnParams.put("fben", list.benefit);
					// The return leg swaps the two city codes and uses returnDate; both URLs go in
					// one dual request of type 20.
					RequestManager.startDualUrlRequest(20, url,
							UrlBuilder.buildUrl(20, returnParams), list, list);
				}
			} else {
				RequestManager.startRequest(20, url, list, list);
			}
		}
	}

	/**
	 * 检查输入项是否为空,若为空,显示提示消息。
	 * 
	 * @param value
	 *            要检查的值
	 * @param message
	 *            提示消息的资源id
	 * @return 是否为空:<br>
	 *         true 为空<br>
	 *         false 不空
	 */
	private boolean warnIfEmpty(String value, int message) {
		// true means empty, so callers negate it.
		boolean isEmpty;
		// An empty string counts as missing just like null.
		if (value == null || value.length() <= 0) {
			PhoneUtils.showToast(getString(message), this);
			isEmpty = true;
		} else {
			isEmpty = false;
		}
		return isEmpty;
	}

	/**
	 * Reads rows by fixed index: 0 and 1 are city names, 2 is a "Y-M-D" date with a 1-based month,
	 * and the option rows sit at 3–5 in single mode or 4–6 in round-trip mode, after the return
	 * date at 3.
	 */
	private void loadFormValues() {
		startCityName = ((HashMap<String, String>) items.get(0)).get("value");

		Vector cityV = PreferenceCache.getCityNames(this);
		Vector cityVT = PreferenceCache.getCityIds(this);
		// Names and ids are parallel vectors, so the match index in the name vector picks the
		// code; the loop bound uses the id vector, so the two must be the same length. An
		// unmatched name leaves the previous code in place.
		for (int i = 0; i < cityVT.size(); i++) {
			if (((String) cityV.elementAt(i)).equals(startCityName)) {
				startCityCode = (String) cityVT.elementAt(i);
				break;
			}
		}

		endCityName = ((HashMap<String, String>) items.get(1)).get("value");

		for (int i = 0; i < cityVT.size(); i++) {
			if (((String) cityV.elementAt(i)).equals(endCityName)) {
				endCityCode = (String) cityVT.elementAt(i);
				break;
			}
		}

		departDate = ((HashMap<String, String>) items.get(2)).get("value");
		// A row text such as "Y-3-7" gives startMonth 2 and startDay 7; a value without three
		// dash-separated numbers throws.
		String[] date1 = departDate.split("-");
		startYear = Integer.parseInt(date1[0]);
		startMonth = Integer.parseInt(date1[1]) - 1;
		startDay = Integer.parseInt(date1[2]);
		departDate = PhoneUtils.formatDate(startYear, startMonth, startDay);
		Vector timeVT = PreferenceCache.getPeriodIds(this);
		Vector companyVT = PreferenceCache.getCompanyIds(this);
		Vector benefitVT = PreferenceCache.getBenIds(this);
		Vector timeV = PreferenceCache.getPeriodNames(this);
		Vector companyV = PreferenceCache.getCompanyNames(this);
		Vector benefitV = PreferenceCache.getBenNames(this);
		if (isSingle) {
			// indexOf finds the row's name in the name vector and elementAt takes the id at that
			// index; a name that is not in the vector gives -1, and elementAt(-1) throws.
			time = (String) timeVT.elementAt(timeV
					.indexOf(((HashMap<String, String>) items.get(3))
							.get("value")));
			company = (String) companyVT.elementAt(companyV
					.indexOf(((HashMap<String, String>) items.get(4))
							.get("value")));
			benefit = (String) benefitVT.elementAt(benefitV
					.indexOf(((HashMap<String, String>) items.get(5))
							.get("value")));
		} else {
			returnDate = ((HashMap<String, String>) items.get(3)).get("value");
			String[] d2 = returnDate.split("-");
			returnYear = Integer.parseInt(d2[0]);
			returnMonth = Integer.parseInt(d2[1]) - 1;
			returnDay = Integer.parseInt(d2[2]);
			returnDate = PhoneUtils.formatDate(returnYear, returnMonth,
					returnDay);
			time = (String) timeVT.elementAt(timeV
					.indexOf(((HashMap<String, String>) items.get(4))
							.get("value")));
			company = (String) companyVT.elementAt(companyV
					.indexOf(((HashMap<String, String>) items.get(5))
							.get("value")));
			benefit = (String) benefitVT.elementAt(benefitV
					.indexOf(((HashMap<String, String>) items.get(6))
							.get("value")));
		}
	}

	static void showHistory(MainList list) {
		Intent intent = new Intent(list, History.class);
		intent.putExtra("type", "20");
		// History entries are grouped under the pid "20", the same type used by onResult's
		// addHistory call.
		if (PreferenceCache.getHistoryValuesByPid(list, "20").size() == 0) {
			PhoneUtils.showToast("暂无历史记录", list);
		} else {
			// Request code 3 is handled by onActivityResult, which loads the chosen entry back
			// into the rows.
			list.startActivityForResult(intent, 3);
		}
	}

	// 校验城市后请求价格走势,往返时同时请求回程
	static void showPriceTrend(MainList list) {
		// Only the cities are checked here, since the price-trend request below carries no dates.
		if (!list.warnIfEmpty(list.startCityCode, R.string.alert_scty_null)
				&& !list.warnIfEmpty(list.endCityCode, R.string.alert_ecty_null)
				&& !list.warnIfEmpty(compareCities(list.startCityCode, list.endCityCode),
						R.string.Comparecity)) {
			// Resets the pairing state before the requests, as search does for schedules.
			list.priceTrendState = 0;
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("scty", list.startCityCode);
			params.put("ecty", list.endCityCode);
			// Type 801 URLs carry only the two city codes; for a round trip the second URL swaps
			// them.
			String url = UrlBuilder.buildUrl(801, params);
			if (!list.isSingle) {
				HashMap<String, String> returnParams = new HashMap<String, String>();
				returnParams.put("scty", list.endCityCode);
				returnParams.put("ecty", list.startCityCode);
				RequestManager.startDualUrlRequest(801, url,
						UrlBuilder.buildUrl(801, returnParams), list, list);
			} else {
				RequestManager.startRequest(801, url, list, list);
			}
		}
	}

	static void updateTabButtons(MainList list) {
		// The selected tab gets the first colour and filled_box8, the other gets the second colour
		// and filled_box9.
		list.singleButton.setTextColor(list.isSingle ? 0xff428dc5 : 0xffc6c6c6);
		list.singleButton.setBackgroundDrawable(list.getResources().getDrawable(
				list.isSingle ? R.drawable.filled_box8 : R.drawable.filled_box9));
		list.roundButton.setTextColor(!list.isSingle ? 0xff428dc5 : 0xffc6c6c6);
		list.roundButton.setBackgroundDrawable(list.getResources().getDrawable(
				!list.isSingle ? R.drawable.filled_box8 : R.drawable.filled_box9));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		HashMap<String, String> item = new HashMap<String, String>();
		// Cancelled results change nothing and post no refresh.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 0:
			case 1:
				Bundle mBundle = data.getExtras();

				int cityFlag = mBundle.getInt("changeCity");
				// changeCity 0 means only the picked city came back and goes into the clicked row.
				// Otherwise both cities came back, and the other row is found as position+1 from
				// row 0 or position-1 from row 1, which relies on the cities being rows 0 and 1.
				if (cityFlag == 0) {
					String c = mBundle.getString("city");
					if (requestCode == 0) {
						startCityName = c;
						startCityCode = mBundle.getString("sim");
						item = (HashMap<String, String>) items.get(position);
						item.put("value", startCityName);
					} else {
						endCityName = c;
						endCityCode = mBundle.getString("sim");
						item = (HashMap<String, String>) items.get(position);
						item.put("value", endCityName);
					}
				} else {
					if (requestCode == 0) {
						startCityName = mBundle.getString("scity");
						startCityCode = mBundle.getString("ssim");
						item = (HashMap<String, String>) items.get(position);
						item.put("value", startCityName);

						endCityName = mBundle.getString("ecity");
						endCityCode = mBundle.getString("esim");
						item = (HashMap<String, String>) items.get(position + 1);
						item.put("value", endCityName);
					} else {
						startCityName = mBundle.getString("scity");
						startCityCode = mBundle.getString("ssim");
						item = (HashMap<String, String>) items.get(position - 1);
						item.put("value", startCityName);

						endCityName = mBundle.getString("ecity");
						endCityCode = mBundle.getString("esim");
						item = (HashMap<String, String>) items.get(position);
						item.put("value", endCityName);
					}
				}
				break;
			case 3:
				Bundle bundle = data.getExtras();

				String city1 = bundle.getString("city1");
				Vector cityVector = PreferenceCache.getCityNames(this);
				Vector cityVectorT = PreferenceCache.getCityIds(this);
				startCityName = "";
				// The reverse of loadFormValues: here the code is matched in the id vector to find
				// the name, and an unknown code leaves the name empty while the code is still
				// stored.
				for (int i = 0; i < cityVectorT.size(); i++) {
					if (((String) cityVectorT.elementAt(i)).equals(city1)) {
						startCityName = (String) cityVector.elementAt(i);
						break;
					}
				}
				startCityCode = city1;
				item = (HashMap<String, String>) items.get(0);
				item.put("value", startCityName);

				String city2 = bundle.getString("city2");
				endCityName = "";
				for (int i = 0; i < cityVectorT.size(); i++) {
					if (((String) cityVectorT.elementAt(i)).equals(city2)) {
						endCityName = (String) cityVector.elementAt(i);
						break;
					}
				}
				endCityCode = city2;
				item = (HashMap<String, String>) items.get(1);
				item.put("value", endCityName);

				// Read before the return-date block because that block adds or removes row 3
				// depending on the mode.
				isSingle = bundle.getBoolean("isSingle", true);

				// An empty date leaves row 2 unchanged but sets departDate to the empty value, so
				// a later search warns about the departure date.
				departDate = bundle.getString("date");
				if (!TextUtils.isEmpty(departDate)) {
					item = (HashMap<String, String>) items.get(2);
					item.put("value", departDate);

					String[] date1 = departDate.split("-");
					startYear = PhoneUtils.parseIntSafe(date1[0]);
					startMonth = PhoneUtils.parseIntSafe(date1[1]) - 1;
					startDay = PhoneUtils.parseIntSafe(date1[2]);

					departDate = PhoneUtils.formatDate(startYear, startMonth,
							startDay);
				}

				if (!isSingle) {
					returnDate = bundle.getString("dateReturn");
					if (!TextUtils.isEmpty(returnDate)) {
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("title",
								getResources().getStringArray(R.array.main_list)[3]);
						map.put("value", returnDate);

						// A 7-row list already has the return row, so it is replaced; a shorter
						// list gets it inserted at 3, which pushes the option rows down by one.
						if (items.size() < 7)
							items.add(3, map);
						else
							items.set(3, map);

						String[] date2 = returnDate.split("-");
						returnYear = PhoneUtils.parseIntSafe(date2[0]);
						returnMonth = PhoneUtils.parseIntSafe(date2[1]) - 1;
						returnDay = PhoneUtils.parseIntSafe(date2[2]);
						returnDate = PhoneUtils.formatDate(returnYear,
								returnMonth, returnDay);
					}
				} else {
					// Switching back to single mode drops the return row so the option rows return
					// to 3–5.
					if (items.size() == 7)
						items.remove(3);
				}

				// A missing "time" extra keeps the current id instead of clearing it.
				time = bundle.getString("time", time);

				if (!TextUtils.isEmpty(time)) {
					// Row count picks the slot: under 7 rows the options start at 3, with 7 rows
					// at 4.
					if (items.size() < 7)
						item = (HashMap<String, String>) items.get(3);
					else
						item = (HashMap<String, String>) items.get(4);

					Vector timeV = PreferenceCache.getPeriodNames(this);
					Vector timeVector = PreferenceCache.getPeriodIds(this);
					String t = "不限";
					if (timeV != null && timeVector != null) {
						try {
							// An id not in the id vector gives indexOf -1; the resulting exception
							// is caught and the row shows the fallback text "不限".
							t = (String) timeV.elementAt(timeVector.indexOf(time));
						} catch (Exception e) {
							e.printStackTrace();
							t = "不限";
						}
					}
					item.put("value", t);
				}

				// Unlike time and class, company has no fallback to the current value: null or
				// empty becomes "", and the row is always rewritten.
				company = bundle.getString("company");
				if (TextUtils.isEmpty(company))
					company = "";
				if (items.size() < 7)
					item = (HashMap<String, String>) items.get(4);
				else
					item = (HashMap<String, String>) items.get(5);

				Vector companyV = PreferenceCache.getCompanyNames(this);
				Vector companyVT = PreferenceCache.getCompanyIds(this);
				String c = "不限";
				if (companyV != null && companyVT != null) {
					try {
						c = (String) companyV.elementAt(companyVT
								.indexOf(company));
					} catch (Exception e) {
						e.printStackTrace();
						c = "不限";
					}
				}
				item.put("value", c);

				benefit = bundle.getString("ben", benefit);

				if (!TextUtils.isEmpty(benefit)) {
					if (items.size() < 7)
						item = (HashMap<String, String>) items.get(5);
					else
						item = (HashMap<String, String>) items.get(6);

					Vector benefitV = PreferenceCache.getBenNames(this);
					Vector benVector = PreferenceCache.getBenIds(this);
					String b = "不限";
					if (benefitV != null && benVector != null) {
						try {
							b = (String) benefitV.elementAt(benVector
									.indexOf(benefit));
						} catch (Exception e) {
							e.printStackTrace();
							b = "不限";
						}
					}
					item.put("value", b);
				}

				// Read again with the same default as above.
				isSingle = bundle.getBoolean("isSingle", true);
				break;
			}
			handler.sendEmptyMessage(769);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.main);

		// Default departure is tomorrow and default return the day after; Calendar.add carries
		// over month and year ends.
		Calendar cal1 = Calendar.getInstance();
		cal1.add(Calendar.DATE, 1);
		startYear = cal1.get(Calendar.YEAR);
		startMonth = cal1.get(Calendar.MONTH);
		startDay = cal1.get(Calendar.DAY_OF_MONTH);

		Calendar cal2 = Calendar.getInstance();
		cal2.add(Calendar.DATE, 2);
		returnYear = cal2.get(Calendar.YEAR);
		returnMonth = cal2.get(Calendar.MONTH);
		returnDay = cal2.get(Calendar.DAY_OF_MONTH);

		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		// Index 3 of main_list is skipped, so in the initial single-trip list each later array
		// entry sits one row earlier, and the date row takes its value from the calendar rather
		// than main_list_value.
		for (int i = 0; i < getResources().getStringArray(R.array.main_list).length; i++) {
			if (i != 3) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("title", getResources().getStringArray(R.array.main_list)[i]);
				if (i == 2) {
					map.put("value", startYear + "-" + (startMonth + 1) + "-"
							+ startDay);
					departDate = PhoneUtils.formatDate(startYear, startMonth,
							startDay);
				} else if (i == 3) {
					map.put("value", returnYear + "-" + (returnMonth + 1) + "-"
							+ returnDay);
					returnDate = PhoneUtils.formatDate(returnYear, returnMonth,
							returnDay);
				} else
					map.put("value", getResources().getStringArray(R.array.main_list_value)[i]);

				list.add(map);
			}
		}
		items = list;

		singleButton = (Button) findViewById(R.id.TabButtonTopSingle);
		roundButton = (Button) findViewById(R.id.TabButtonTopRound);

		singleButton.setText(R.string.ButtonSingle);
		singleButton.setTextColor(0xff428dc5);
		singleButton.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.filled_box8));
		roundButton.setText(R.string.ButtonRound);
		roundButton.setTextColor(0xffc6c6c6);
		roundButton.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.filled_box9));

		// The form always starts in single mode; a saved state restored below can switch it.
		isSingle = true;

		setListAdapter(new MainListAdapter(this, this));
		singleButton.setOnFocusChangeListener(new SingleTabFocusListener(this));
		singleButton.setOnClickListener(new SingleTabClickListener(this));

		roundButton.setOnFocusChangeListener(new RoundTabFocusListener(this));
		roundButton.setOnClickListener(new RoundTabClickListener(this));

		searchButton = (Button) findViewById(R.id.ButtonSearch);
		searchButton.setOnClickListener(searchClickListener);

		historyButton = (Button) findViewById(R.id.ibtn_his);
		historyButton.setOnClickListener(historyClickListener);
		historyButton.setOnKeyListener(new KeyLeftListener(this));

		priceMapButton = (Button) findViewById(R.id.ibtn_pricemap);
		priceMapButton.setOnClickListener(priceMapClickListener);

		// restoreState runs after this, and its loadFormValues reads the cached name/id vectors.
		PreferenceCache.initDefaults(this);

		if (savedInstanceState != null) {
			// Saved rows replace the defaults built above only when the nested bundle is present.
			Bundle mBundle = savedInstanceState.getBundle("saveMainListBundle");
			if (mBundle != null) {
				restoreState(mBundle);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onListItemClick(ListView listView, View view,
			final int _position, long id) {
		Intent intent = null;
		int requestCode = 0;
		this.position = _position;
		if (isSingle) {
			switch (_position) {
			case 0:
				intent = new Intent(this, LocationList.class);
				Bundle m = new Bundle();
				m.putInt("type", _position);
				m.putString("sn", startCityName);
				m.putString("en", endCityName);
				m.putString("sc", startCityCode);
				m.putString("ec", endCityCode);
				// Inside case 0 this always yields 0, and the same expression in case 1 yields 1,
				// so the request code matches the row onActivityResult updates.
				requestCode = (_position == 1) ? 1 : 0;
				intent.putExtras(m);
				break;
			case 1:
				intent = new Intent(this, LocationList.class);
				Bundle m1 = new Bundle();
				m1.putInt("type", _position);
				m1.putString("sn", startCityName);
				m1.putString("en", endCityName);
				m1.putString("sc", startCityCode);
				m1.putString("ec", endCityCode);
				requestCode = (_position == 1) ? 1 : 0;
				intent.putExtras(m1);
				break;
			case 2:
				dateId = 2;
				(new CalendarGridDialog(this, this, startYear, startMonth,
						startDay)).show();
				break;
			case 3:
				showOptionDialog(4);
				break;
			case 4:
				showOptionDialog(5);
				break;
			case 5:
				showOptionDialog(6);
				break;
			}
		} else {
			switch (_position) {
			case 0:
				intent = new Intent(this, LocationList.class);
				Bundle m2 = new Bundle();
				m2.putInt("type", _position);
				m2.putString("sn", startCityName);
				m2.putString("en", endCityName);
				m2.putString("sc", startCityCode);
				m2.putString("ec", endCityCode);
				requestCode = (_position == 1) ? 1 : 0;
				intent.putExtras(m2);
				break;
			case 1:
				intent = new Intent(this, LocationList.class);
				Bundle m3 = new Bundle();
				m3.putInt("type", _position);
				m3.putString("sn", startCityName);
				m3.putString("en", endCityName);
				m3.putString("sc", startCityCode);
				m3.putString("ec", endCityCode);
				requestCode = (_position == 1) ? 1 : 0;
				intent.putExtras(m3);
				break;
			case 2:
				dateId = 2;
				(new CalendarGridDialog(this, this, startYear, startMonth,
						startDay)).show();
				break;
			case 3:
				dateId = 3;
				(new CalendarGridDialog(this, this, returnYear, returnMonth,
						returnDay)).show();
				break;
			case 4:
				showOptionDialog(4);
				break;
			case 5:
				showOptionDialog(5);
				break;
			case 6:
				showOptionDialog(6);
				break;
			}
		}
		// Only the city rows create an intent; dialog rows and unmatched rows leave it null and
		// start nothing.
		if (intent != null)
			startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		Bundle mBundle = new Bundle();
		mBundle.putBoolean("mTableState", isSingle);
		mBundle.putInt("mPosition", position);

		ArrayList<String> title = new ArrayList<String>();
		ArrayList<String> value = new ArrayList<String>();
		for (int i = 0; i < items.size(); i++) {
			title.add(i, ((HashMap<String, String>) items.get(i)).get("title"));
			value.add(i, ((HashMap<String, String>) items.get(i)).get("value"));
		}
		mBundle.putStringArrayList("title", title);
		mBundle.putStringArrayList("value", value);
		mBundle.putInt("mDateId", dateId);
		outState.putBundle("saveMainListBundle", mBundle);
		super.onSaveInstanceState(outState);
	}

}
