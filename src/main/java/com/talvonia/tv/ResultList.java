/*
 * Lists the flights in the Schedule passed as "info" and lets the user move the query date a day
 * either way, sort, and open one flight's booking. queryFlights sends request 20 with the route,
 * date and filter values. Its reply replaces flightList and posts message 769 to errorHandler, the
 * same handler that receives error message 770 from onError. Clicking a row sends request 21. Its
 * Booking reply starts ResultDetail with the route extras this screen was launched with and
 * dateFrom as the date. The day and sort buttons use separate listener classes built with this
 * activity.
 */
package com.talvonia.tv;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.talvonia.analytics.ParamStore;
import com.talvonia.analytics.PhoneUtils;
import com.talvonia.net.RequestManager;
import com.talvonia.net.ResponseCallback;
import com.talvonia.model.Schedule;

import java.util.Calendar;
import java.util.HashMap;

public class ResultList extends ListActivity implements ResponseCallback {
	/**
	 * Reads a bitmap from the shared static map ParamStore.extras by URL. It returns null when the
	 * map is absent, when the key is missing, or when the key maps to null.
	 */
	public static Bitmap getCachedBitmap(String url) {
		if (ParamStore.extras != null && ParamStore.extras.containsKey(url))
			return (Bitmap) ParamStore.extras.get(url);
		return null;
	}

	/**
	 * Replaced by each request 20 reply; onListItemClick indexes its flights by row position.
	 */
	Schedule flightList;
	String origin;
	String destination;
	String dateFrom;
	String dateTo;
	String currentDate;
	String company;
	String flightTime;
	String benefit;
	String endName;
	String startName;
	private Button nextButton;
	int sortColumn = 3;
	Button prevButton;
	String errorMessage;

	/**
	 * Built when the instance is created, before onCreate, and handed this activity; they are
	 * attached to the day buttons in onCreate.
	 */
	private View.OnClickListener prevListener = new ResultListFirstButtonListener(
			this);

	private View.OnClickListener nextListener = new ResultListSecondButtonListener(
			this);

	/**
	 * The date is passed in rather than read from a field so both day buttons can share this.
	 * Fields still unset when onCreate skipped its setup go into the map as null values.
	 */
	private void queryFlights(String date) {

		HashMap params = new HashMap();
		params.put("scty", this.origin);
		params.put("ecty", this.destination);

		params.put("fdate", date);
		params.put("fcom", this.company);
		params.put("ftime", this.flightTime);
		params.put("fben", this.benefit);

		RequestManager.startParamRequest(20,
				params, this, this);
	}

	@Override
	public final Context getContext() {
		return this;
	}

	/**
	 * Request 20 only stores the new schedule here and signals 769; request 21 opens the detail
	 * screen. Other codes are ignored.
	 */
	@Override
	public final void onResult(int requestCode, Object data) {
		switch (requestCode) {
		case 20: {
			flightList = (Schedule) data;
			Message msg = new Message();
			msg.what = 769;
			errorHandler.sendMessage(msg);
			break;
		}
		case 21: {
			com.talvonia.model.Booking details = (com.talvonia.model.Booking) data;
			Intent nextIntent = new Intent(this, ResultDetail.class);
			nextIntent.putExtra("info", details);
			nextIntent.putExtra("s", getIntent().getStringExtra("s"));
			nextIntent.putExtra("e", getIntent().getStringExtra("e"));
			nextIntent.putExtra("sn", this.getIntent().getStringExtra("sn"));
			nextIntent.putExtra("en", this.getIntent().getStringExtra("en"));
			// The detail screen receives dateFrom here, not currentDate.
			nextIntent.putExtra("d", dateFrom);
			startActivity(nextIntent);
			break;
		}
		}
	}

	@Override
	public final void onError(String detail) {
		errorMessage = detail;
		Message msg = new Message();
		msg.what = 770;
		errorHandler.sendMessage(msg);
	}

	/**
	 * Today is formatted from Calendar.MONTH, which counts from 0, and compared numerically with
	 * dateFrom. So formatDate's output and the "d1" extra must share one numeric format. The query
	 * runs only when dateFrom is later than today, and the new date is kept in currentDate.
	 */
	public final void goPreviousDay() {
		Calendar c1 = Calendar.getInstance();
		int date1 = c1.get(Calendar.YEAR);
		int month = c1.get(Calendar.MONTH);
		int date = c1.get(Calendar.DATE);

		String todayDate = PhoneUtils.formatDate(date1, month,
				date);
		if (Integer.parseInt(todayDate) < Integer.parseInt(dateFrom)) {
			currentDate = PhoneUtils.addDays(dateFrom, -1);
			queryFlights(currentDate);
		}
	}

	/**
	 * Has no upper limit; it always queries the day after dateFrom.
	 */
	public final void goNextDay() {
		currentDate = PhoneUtils.addDays(dateFrom, 1);
		queryFlights(currentDate);
	}

	/**
	 * Gets a single empty message from onCreate when the schedule has an id.
	 */
	Handler listHandler = new VersionUpdateHandler(this);
	Handler errorHandler = new ResultListUpdateHandler(this);

	/**
	 * All field setup happens inside the null check. "d1" must be at least eight characters,
	 * because the month and day are cut out of it.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.result);
		Intent intent = getIntent();

		flightList = (Schedule) intent.getSerializableExtra("info");

		if (flightList != null) {
			setListAdapter(new ResultListAdapter(ResultList.this,
					ResultList.this));

			origin = intent.getStringExtra("s");
			destination = intent.getStringExtra("e");

			dateFrom = intent.getStringExtra("d1");
			dateTo = intent.getStringExtra("d2");
			currentDate = dateFrom;

			company = intent.getStringExtra("c");
			flightTime = intent.getStringExtra("t");
			benefit = intent.getStringExtra("b");
			startName = intent.getStringExtra("sn");
			endName = intent.getStringExtra("en");
			
			String month = dateFrom.substring(4,6);
			String day = dateFrom.substring(6, 8);
			final String mdd = month+"月"+day+"日";
			
			TextView topic = (TextView) findViewById(R.id.ContentTopText);
			topic.setText(mdd + "  " + startName + " 至 " + endName);

			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item, this.getResources()
							.getStringArray(R.array.sort_description_list));
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			

			prevButton = (Button) findViewById(R.id.ibtn_prevday);
			prevButton.setOnClickListener(prevListener);
			nextButton = (Button) findViewById(R.id.ibtn_nextday);
			nextButton.setOnClickListener(nextListener);
			Button ibtnPri = (Button) findViewById(R.id.ibtn_sort_pri);
			ibtnPri.setOnClickListener(new ResultListPriceSortListener(this));
			Button ibtnTime = (Button) findViewById(R.id.ibtn_sort_time);
			ibtnTime.setOnClickListener(new ResultListTimeSortListener(this));
			Button ibtnCom = (Button) findViewById(R.id.ibtn_sort_com);
			ibtnCom.setOnClickListener(new ResultListCompanySortListener(this));
			
			// Displays narrower than 1280 get 20dip text on all three sort buttons.
			if(getWindowManager().getDefaultDisplay().getWidth() < 1280){
				ibtnCom.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
			    ibtnTime.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
				ibtnPri.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
			}

			Calendar c1 = Calendar.getInstance();
			int date1 = c1.get(Calendar.YEAR);
			int month1 = c1.get(Calendar.MONTH);
			int date = c1.get(Calendar.DATE);

			// No earlier day can be queried once the shown date is today or past
			String todayDate = PhoneUtils.formatDate(date1, month1, date);
			if (Integer.parseInt(todayDate) >= Integer.parseInt(dateFrom)) {
				// The previous-day button is disabled and greyed when dateFrom is not later than
				// today, matching the check in goPreviousDay.
				prevButton.setTextColor(0xff999999);
				prevButton.setEnabled(false);
				prevButton.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.qianyitianhui,0, 0);
			} else {
				prevButton.setTextColor(0xffcddade);
				prevButton.setEnabled(true);
				prevButton.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.qianyitian,0, 0);
			}

		}
		// A launch without "info" leaves the screen empty. A non-empty schedule id triggers one
		// message to listHandler.
		if (flightList != null && !TextUtils.isEmpty(flightList.getScheduleId())) {
			Message msg = new Message();
			listHandler.sendMessage(msg);
		}
	}

	/**
	 * The row position must be a valid index into flightList's flights. Each entry is a String[]
	 * whose first field is sent as "para2", with the schedule's arrival date as "para1".
	 */
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		String[] flight = (String[]) flightList.getFlights().elementAt(
				position);

		HashMap params = new HashMap();
		params.put("para1", this.flightList.getArrivalDate());
		params.put("para2", flight[0]);

		RequestManager.startParamRequest(
				21,
				params, this, this);
	}
}
