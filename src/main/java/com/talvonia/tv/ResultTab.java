/*
 * Shows a round trip as two tabs, outbound and return. It keeps both schedules plus shownList, the
 * one being displayed. isReturnTrip picks the leg: queryFlights swaps origin and destination, the
 * day buttons step dateTo instead of dateFrom, and the request 21 reply swaps the route extras.
 * Each day move writes the new date back into that leg's date field and into currentDate before
 * sending request 20. Both the 769 refresh after a reply and the 770 error go to handler.
 * onKeyDown moves D-pad focus between the list, the tabs and the day buttons.
 */
package com.talvonia.tv;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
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

public class ResultTab extends ListActivity implements ResponseCallback {

	Schedule returnList;
	/**
	 * The schedule that list clicks read; it points at whichever schedule was last set from the
	 * launch extras or a reply.
	 */
	Schedule shownList;
	Schedule outboundList;
	String origin;
	String dateFrom;
	String dateTo;
	String currentDate;
	String company;
	String flightTime;
	String benefit;
	String endName;
	String startName;
	/**
	 * Starts false, so the first queries and the initial tab are for the outbound leg.
	 */
	boolean isReturnTrip = false;
	private Button nextButton;
	int sortColumn = 3;
	Button prevButton;
	Button toButton;
	Button backButton;
	private Intent intent;
	TextView dateText;
	String destination;
	String errorMessage;

	/**
	 * Built with this activity before onCreate runs and attached to the day buttons there.
	 */
	private View.OnClickListener prevListener = new ResultTabFirstButtonListener(
			this);
	private View.OnClickListener nextListener = new ResultTabSecondButtonListener(
			this);

	/**
	 * Same lookup as ResultList.getCachedBitmap: null for a missing map, a missing key or a null
	 * value.
	 */
	public static Bitmap getCachedBitmap(String url) {
		if (ParamStore.extras != null && ParamStore.extras.containsKey(url))
			return (Bitmap) ParamStore.extras.get(url);
		return null;
	}

	/**
	 * The parameter shadows the currentDate field. On the return leg the cities are swapped, so
	 * origin A and destination B are sent as scty B and ecty A.
	 */
	private void queryFlights(String currentDate) {

		HashMap params = new HashMap();

		params.put("fdate", currentDate);
		params.put("fcom", company);
		params.put("ftime", flightTime);
		params.put("fben", benefit);
		if (isReturnTrip) {
			params.put("scty", this.destination);
			params.put("ecty", this.origin);
		} else {
			params.put("scty", this.origin);
			params.put("ecty", this.destination);
		}
		RequestManager.startParamRequest(20,
				params, this, this);
	}

	@Override
	public final Context getContext() {
		return this;
	}

	/**
	 * Request 20 updates the leg's schedule, then signals 769. Request 21 opens ResultDetail;
	 * other codes are ignored.
	 */
	@Override
	public final void onResult(int requestCode, Object data) {
		switch (requestCode) {

		case 20: {
			// This reply always lands in shownList. It is then copied to returnList for a
			// return leg, or to outboundList for the outbound leg.
			shownList = (Schedule) data;

			if (isReturnTrip) {
				returnList = shownList;
			} else {
				outboundList = shownList;
			}
			Message msg = new Message();
			msg.what = 769;
			handler.sendMessage(msg);
			break;
		}
		case 21: {
			com.talvonia.model.Booking details = (com.talvonia.model.Booking) data;
			Intent nextIntent = new Intent(this, ResultDetail.class);
			nextIntent.putExtra("info", details);
			// On the return leg the start and end extras are swapped ("s" with "e", "sn" with
			// "en"), so the detail screen shows the leg's real direction; "d" is the date last
			// queried, currentDate.
			nextIntent.putExtra("s", getIntent().getStringExtra(isReturnTrip ? "e" : "s"));
			nextIntent.putExtra("e", getIntent().getStringExtra(isReturnTrip ? "s" : "e"));
			nextIntent.putExtra("sn", this.getIntent().getStringExtra(isReturnTrip ? "en" : "sn"));
			nextIntent.putExtra("en", this.getIntent().getStringExtra(isReturnTrip ? "sn" : "en"));
			nextIntent.putExtra("d", currentDate);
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
		handler.sendMessage(msg);
	}

	/**
	 * Compares today, formatted from the zero-based Calendar.MONTH, numerically with the current
	 * leg's date. It steps back only when that date is later than today, and stores the new date
	 * both in currentDate and in that leg's field, so repeated presses keep moving back.
	 */
	public final void goPreviousDay() {
		Calendar c1 = Calendar.getInstance();
		int date1 = c1.get(Calendar.YEAR);
		int month = c1.get(Calendar.MONTH);
		int date = c1.get(Calendar.DATE);

		String todayDate = PhoneUtils.formatDate(date1, month, date);

		if (Integer.parseInt(todayDate) < Integer.parseInt(isReturnTrip ? dateTo : dateFrom)) {
			if (isReturnTrip) {
				currentDate = PhoneUtils.addDays(dateTo, -1);
				dateTo = currentDate;
			} else {
				currentDate = PhoneUtils.addDays(dateFrom, -1);
				dateFrom = currentDate;
			}

			queryFlights(currentDate);
		}
	}

	/**
	 * Has no upper limit; the new date is stored in the active leg's field so the next press steps
	 * on from it.
	 */
	public final void goNextDay() {
		if (isReturnTrip) {
			currentDate = PhoneUtils.addDays(dateTo, 1);
			dateTo = currentDate;
		} else {
			currentDate = PhoneUtils.addDays(dateFrom, 1);
			dateFrom = currentDate;
		}
		queryFlights(currentDate);
	}

	/**
	 * Receives 769 after each request 20 reply and 770 after an error.
	 */
	Handler handler = new ResultTabHandler(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {

		// Expects "info1" and optionally "info2", plus "s", "e", "d1", "d2", "c", "t", "b", "sn"
		// and "en"; "d1" must be at least eight characters.
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.tofroresult);

		setTitle(R.string.title_result_list_tab1);

		intent = getIntent();

		// Extra "info1" fills outboundList and "info2" fills returnList. The screen starts on
		// outboundList, by way of shownList.
		outboundList = (Schedule) intent.getSerializableExtra("info1");
		returnList = (Schedule) intent.getSerializableExtra("info2");
		
		shownList = outboundList;

		if (shownList != null) {

			setListAdapter(new ResultTabAdapter(this, this));

			origin = intent.getStringExtra("s");
			destination = intent.getStringExtra("e");

			dateFrom = intent.getStringExtra("d1");
			dateTo = intent.getStringExtra("d2");

			company = intent.getStringExtra("c");
			flightTime = intent.getStringExtra("t");
			benefit = intent.getStringExtra("b");
			startName = intent.getStringExtra("sn");
			endName = intent.getStringExtra("en");

			// The first screen is the outbound leg, so the date shown and queried starts at
			// dateFrom.
			currentDate = dateFrom;

			String month = dateFrom.substring(4,6);
			String day = dateFrom.substring(6, 8);
			final String monthDay = month+"月"+day+"日";
			
			dateText = (TextView) findViewById(R.id.ContentTopText);
			dateText.setText(monthDay + "    " + startName + "    至    "
					+ endName);

			prevButton = (Button) findViewById(R.id.ibtn_prevday);
			prevButton.setOnClickListener(prevListener);
			nextButton = (Button) findViewById(R.id.ibtn_nextday);
			nextButton.setOnClickListener(nextListener);

			Button ibtnPri = (Button) findViewById(R.id.ibtn_sort_pri);
			ibtnPri.setOnClickListener(new ResultTabPriceSortListener(this));
			Button ibtnTime = (Button) findViewById(R.id.ibtn_sort_time);
			ibtnTime.setOnClickListener(new ResultTabTimeSortListener(this));
			Button ibtnCom = (Button) findViewById(R.id.ibtn_sort_com);
			ibtnCom.setOnClickListener(new ResultTabCompanySortListener(this));
			
			if(getWindowManager().getDefaultDisplay().getWidth() < 1280){
				ibtnCom.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
			    ibtnTime.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
				ibtnPri.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
			}
			
			
			toButton = (Button) findViewById(R.id.ibtn_to);
			backButton = (Button) findViewById(R.id.ibtn_back);

			// The outbound tab starts with the highlighted colour and filled_box4, and the return
			// tab with filled_box3, matching shownList starting on outboundList.
			toButton.setText(R.string.ResultTab1);
			toButton.setTextColor(0xff305d87);
			toButton.setBackgroundDrawable(this.getResources().getDrawable(
					R.drawable.filled_box4));

			backButton.setText(R.string.ResultTab2);
			backButton.setTextColor(0xffcddade);
			backButton.setBackgroundDrawable(this.getResources().getDrawable(
					R.drawable.filled_box3));

			toButton.setOnFocusChangeListener(new ResultTabFirstTabFocusListener(this));
			toButton.setOnClickListener(new ResultTabOutboundClickListener(this));
			backButton.setOnFocusChangeListener(new ResultTabSecondTabFocusListener(this));
			// The tab click and focus listeners are separate classes built with this activity.
			backButton.setOnClickListener(new ResultTabReturnClickListener(this));

			Calendar c1 = Calendar.getInstance();
			int date1 = c1.get(Calendar.YEAR);
			int month1 = c1.get(Calendar.MONTH);
			int date = c1.get(Calendar.DATE);

			String nowdate = PhoneUtils.formatDate(date1, month1,
					date);
			// Besides disabling it, this makes the previous-day button unfocusable, so onKeyDown
			// skips it and sends focus to the next-day button.
			if (Integer.parseInt(nowdate) >= Integer.parseInt(dateFrom)) {
				prevButton.setTextColor(0xff999999);
				prevButton.setEnabled(false);
				prevButton.setFocusable(false);
				prevButton
						.setCompoundDrawablesWithIntrinsicBounds(
								0,
								R.drawable.qianyitianhui,
								0, 0);
			} else {
				prevButton.setTextColor(0xffcddade);
				prevButton.setEnabled(true);
				prevButton.setFocusable(true);
				prevButton
						.setCompoundDrawablesWithIntrinsicBounds(
								0,R.drawable.qianyitian,
								0, 0);
			}
		}
	}

	// Moves focus from the top of the list or from the tabs to the day buttons
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_UP:
			// Acts only when the list has focus on its first row. It prefers the previous-day
			// button, falls back to the next-day button, and passes the key on if neither can take
			// focus.
			if ((this.getListView().hasFocus())
					&& (this.getListView().getSelectedItemPosition() == 0)) {
				if (prevButton.isFocusable()) {
					prevButton.requestFocus();
					return true;
				} else if (nextButton.isFocusable()) {
					nextButton.requestFocus();
					return true;
				}
			}
			break;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			// Pressing down from either tab goes to the day buttons in the same order.
			if (toButton.isFocused() || backButton.isFocused()) {
				if (prevButton.isFocusable()) {
					prevButton.requestFocus();
					return true;
				} else if (nextButton.isFocusable()) {
					nextButton.requestFocus();
					return true;
				}
			}
		}
		// Other keys and the cases not handled above get the default list behaviour.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// Rows always index shownList, the schedule most recently received, whichever tab is
		// showing.
		String[] flight = (String[]) shownList.getFlights().elementAt(
				position);

		HashMap params = new HashMap();
		// Like ResultList, it sends the schedule's arrival date and the flight's first field; the
		// reply comes back as request 21 in onResult.
		params.put("para1", shownList.getArrivalDate());
		params.put("para2", flight[0]);

		RequestManager.startParamRequest(
				21,
				params, this, this);

	}
}
