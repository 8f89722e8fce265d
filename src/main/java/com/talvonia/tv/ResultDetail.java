/*
 * Shows one booking, passed in the "info" extra, as a list with buttons to dial one of the
 * booking's phone numbers and to share it by SMS; the calendar-reminder button is wired up but
 * hidden at the end of onCreate. onCreate must run first, because it fills flightInfo, dateString,
 * isFarDate and the phone arrays that every other method reads. Tapping row 1 for a near date
 * sends request 13, and onResult turns its reply into a WeatherList screen. Failures are kept in
 * errorMessage and posted to handler as message 770. Rows 0, departureRow, arrivalRow and
 * stopoverRow open a PhoneDialog with the string array stored in detailMap for that row.
 */
package com.talvonia.tv;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talvonia.analytics.PhoneUtils;
import com.talvonia.net.RequestManager;
import com.talvonia.net.ResponseCallback;

import java.util.HashMap;
import java.util.Vector;

public class ResultDetail extends ListActivity implements ResponseCallback {

	private Button addCalendarButton;
	private Button addSmsButton;
	
	/**
	 * shareDetail uses this as the exclusive upper bound on the entries it appends after the first
	 * one.
	 */
	public int itemCount = 0;

	/**
	 * Set once in onCreate from the "info" extra; the share, phone and calendar paths all read it.
	 */
	com.talvonia.model.Booking flightInfo;
	/**
	 * Written by onError just before message 770 is posted.
	 */
	String errorMessage;
	/**
	 * Receives message 770 from onError.
	 */
	Handler handler = new ResultHandler(this);

	int selectedIndex;
	String weatherCities = "";
	
	/**
	 * These three row numbers are compared with the clicked position in onListItemClick; as int
	 * fields they are 0 until assigned, so until then they match only row 0.
	 */
	int departureRow;
	int arrivalRow;
	int stopoverRow;
	
	View contentView;
	
	/**
	 * Keys are row positions turned into strings with "" + position, so row 3 is stored under "3";
	 * values are read back as String[].
	 */
	HashMap detailMap = new HashMap();
	
	/**
	 * Parallel arrays built by splitPhoneData with equal length, so phoneNames[i] is the label
	 * shown for phoneNumbers[i].
	 */
	String[] phoneNames;
	String[] phoneNumbers;
	
	private String dateString;

	/**
	 * True when PhoneUtils.daysBetween(dateString) is 5 or more; the weather request on row 1 is
	 * skipped then.
	 */
	boolean isFarDate;

	// The list holds alternating name and number entries
	private void splitPhoneData() {
		// String.split drops trailing empty strings, so "a,1,b," yields three parts and so only
		// one full pair.
		String[] listArray = flightInfo.getTicketType().split(",");
		// Names sit at even indexes and numbers at odd ones, so "a,1,b,2" gives two names and two
		// numbers. With an odd count the last name is dropped, because integer division sizes both
		// arrays and the loop stops at the last full pair.
		phoneNames = new String[listArray.length / 2];
		phoneNumbers = new String[listArray.length / 2];
		int items1 = 0;
		int items2 = 0;
		for (int cnt = 0; cnt < phoneNames.length * 2; cnt++) {
			if (cnt % 2 == 0) {
				phoneNames[items1] = listArray[cnt];
				items1++;
			} else {
				phoneNumbers[items2] = listArray[cnt];
				items2++;
			}
		}
	}

	/**
	 * Opens the reminder dialog, then sets SOFT_INPUT_ADJUST_RESIZE so the window resizes rather
	 * than being covered when the soft keyboard appears.
	 */
	private View.OnClickListener addCalendarListener = new View.OnClickListener() {
		public void onClick(View v) {
			new CalendarReminderDialog(flightInfo, ResultDetail.this, dateString)
			.show();
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		}
	};

	private View.OnClickListener addSmsListener = new View.OnClickListener() {
		public void onClick(View v) {
			shareDetail();
		}
	};

	/**
	 * Supplies this activity as the Context that the ResponseCallback contract asks for.
	 */
	@Override
	public final Context getContext() {
		return this;
	}

	/**
	 * Only request 13 is handled; replies for any other code are ignored. The weather screen gets
	 * the SearchResult plus this screen's date and the "s" and "e" city extras it was launched
	 * with.
	 */
	@Override
	public final void onResult(int requestCode, Object data) {
		switch (requestCode) {
			case 13:
				Log.v("weather", "handle data");
				com.talvonia.model.SearchResult result = (com.talvonia.model.SearchResult) data;
				Intent dIntent = new Intent(ResultDetail.this,
						WeatherList.class);
				dIntent.putExtra("info", result);
				dIntent.putExtra("d", dateString);
				dIntent.putExtra("s", getIntent().getStringExtra("s"));
				dIntent.putExtra("e", getIntent().getStringExtra("e"));
				ResultDetail.this.startActivity(dIntent);
				break;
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
	 * Dismisses the dialog it was built with; showPhoneDialog attaches it to the cancel button.
	 */
	class DismissClickListener implements View.OnClickListener {
		AlertDialog dialogInstance;
		public DismissClickListener(Context context, AlertDialog dialog) {
			dialogInstance = dialog;		
		}
		public void onClick(View v) {
			dialogInstance.dismiss();
		}
	}
	
	/**
	 * Dials the number that showPhoneDialog stored as the clicked button's tag, passing "1" and
	 * this activity as both context and callback, then closes the phone dialog.
	 */
	class ConfirmClickListener implements View.OnClickListener{
		AlertDialog dialog;
		ConfirmClickListener(Context context, AlertDialog dialog) {
			this.dialog = dialog;
		}
		public void onClick(View v){
			Button btconfirm = (Button) v;
			PhoneUtils.dialNumber(btconfirm.getTag().toString(), "1",
					ResultDetail.this, ResultDetail.this);
			dialog.dismiss();
		}
	}
	/**
	 * Does the same as addCalendarListener, for callers outside the button.
	 */
	public final void showDetailDialog() {
		CalendarReminderDialog cdlg = new CalendarReminderDialog(flightInfo,
				ResultDetail.this, dateString);
		cdlg.show();
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}

	/**
	 * Builds the SMS from the booking reference, then one line per entry with its departure and
	 * arrival airports joined with no separator. Entry 0 always comes first, then entries 2 up to
	 * itemCount - 1, so itemCount 4 gives entries 0, 2 and 3; with itemCount at 2 or less only
	 * entry 0 is sent.
	 */
	public final void shareDetail() {
		String smsbody = "";
		Vector paxs = flightInfo.getPassengers();
		smsbody += flightInfo.getBookingReference() + "\n";
		smsbody += ((com.talvonia.model.FlightSegment) paxs.elementAt(0)).departureAirport + ((com.talvonia.model.FlightSegment) paxs.elementAt(0)).arrivalAirport + "\n";
		for (int cnt = 2; cnt < itemCount; cnt++) {
			smsbody += (((com.talvonia.model.FlightSegment) paxs.elementAt(cnt)).departureAirport + ((com.talvonia.model.FlightSegment) paxs.elementAt(cnt)).arrivalAirport) + "\n";
		}
		PhoneUtils.sendSms(this, smsbody);
	}

	/**
	 * Uses a styled ProgressDialog as a container whose content is replaced by a hand-placed
	 * AbsoluteLayout. Rows are n pixels apart and n - 10 high, where n is 75 on displays at least
	 * 480 wide and 55 otherwise. For example, at width 480 with two numbers, cnt runs 0 to 3 and
	 * the buttons sit at y = 75, 150 and 225.
	 */
	public final void showPhoneDialog(){
		
		ProgressDialog phoneDialog = new ProgressDialog(ResultDetail.this, R.style.phoneDialog);
        phoneDialog.setCancelable(true);
		phoneDialog.show();
		
		int n = 55;
		if(getWindowManager().getDefaultDisplay().getWidth() >= 480){
			n = 75;
		}
		AbsoluteLayout abslay=new AbsoluteLayout(this);
		abslay.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		abslay.setPadding(30, 30, 30, 30);
		
		// Row 0 is the title, row 1 the cancel button, the rest one button per number
		for (int cnt = 0; cnt < phoneNames.length+2; cnt++) {
			// Every row gets these params except the title, which at cnt 0 uses its own 45-high
			// params at y 0.
			AbsoluteLayout.LayoutParams lay=new AbsoluteLayout.LayoutParams(350,n-10,0,n*cnt);
			if(cnt==0){
				AbsoluteLayout.LayoutParams lay0=new AbsoluteLayout.LayoutParams(350,45,0,0);
				TextView tv=new TextView(ResultDetail.this);
				tv.setText(R.string.ButtonTel);
				tv.setBackgroundColor(0xffffff);
				tv.setGravity(Gravity.CENTER);
				tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
				tv.setTextColor(Color.WHITE);
				abslay.addView(tv, lay0);
			}else if(cnt==1){
				Button btcancel=new Button(ResultDetail.this);
				btcancel.setOnClickListener(new DismissClickListener(ResultDetail.this, phoneDialog));
				btcancel.setBackgroundResource(R.drawable.phone_button);
				btcancel.setText(R.string.Phone_cancel);
				btcancel.setTextColor(Color.BLACK);
				btcancel.setGravity(Gravity.CENTER);
				btcancel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
				abslay.addView(btcancel, lay);
			}else{
				Button btconfirm=new Button(ResultDetail.this);
				// cnt - 2 maps button rows back to array index 0 onward; this is safe because
				// splitPhoneData gives both arrays the same length.
				btconfirm.setTag(phoneNumbers[cnt-2]);
				btconfirm.setOnClickListener(new ConfirmClickListener(ResultDetail.this,phoneDialog));
				btconfirm.setBackgroundResource(R.drawable.phone_button);
				btconfirm.setText(phoneNames[cnt-2]);
				btconfirm.setTextColor(Color.BLACK);
				btconfirm.setGravity(Gravity.CENTER);
				btconfirm.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
				abslay.addView(btconfirm, lay);
			}
		}
		ViewGroup.LayoutParams params=new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// Called after show(), so the layout replaces the dialog's default content in place.
		phoneDialog.setContentView(abslay,params);
	}

	/**
	 * Expects the extras "info", "d", "sn" and "en"; "d" must be at least eight characters, or the
	 * substring calls throw.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detail);
		Intent currentIntent = getIntent();

		setTitle(R.string.title_result_detail);

		flightInfo = (com.talvonia.model.Booking) currentIntent
				.getSerializableExtra("info");
		dateString = currentIntent.getStringExtra("d");
		// Characters 4–5 are taken as the month and 6–7 as the day of the date string.
		String month = dateString.substring(4,6);
		String day = dateString.substring(6, 8);
		final String mdd = month+"月"+day+"日";
		
		TextView topic = (TextView) findViewById(R.id.ContentTopText);
		topic.setText(mdd+"   "+ getIntent().getStringExtra("sn") + "    至    " +getIntent().getStringExtra("en"));

		isFarDate = PhoneUtils.daysBetween(dateString) >= 5;
		// Must run before the phone button can be pressed, because showPhoneDialog reads the
		// arrays this fills.
		splitPhoneData();

		setListAdapter(new DetailAdapter(this, this));

		Button btnTel = (Button) findViewById(R.id.ButtonTel);
		btnTel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
                showPhoneDialog();
			}
		});

		addCalendarButton = (Button) findViewById(R.id.ibtn_addcalendar);
		addCalendarButton.setOnClickListener(addCalendarListener);

		// On displays narrower than 1280, the calendar button's existing layout params are copied,
		// given 30-pixel left, top and right margins, and its text is set to 20dip.
		if(getWindowManager().getDefaultDisplay().getWidth() < 1280){
		    LinearLayout.LayoutParams fparams = new LinearLayout.LayoutParams(addCalendarButton.getLayoutParams());   
			fparams.setMargins(30, 30, 30, 0);
		    addCalendarButton.setLayoutParams(fparams);
		    addCalendarButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
		}
		
		addSmsButton = (Button) findViewById(R.id.ibtn_addsms);
		addSmsButton.setOnClickListener(addSmsListener);

		// Without call support, both the phone and SMS buttons are hidden.
		if(!PhoneUtils.isCallEnabled(this)){
			btnTel.setVisibility(View.GONE);
			addSmsButton.setVisibility(View.GONE);
		}

		// The button container is hidden only when both of these buttons are gone. The calendar
		// button is hidden afterwards and plays no part in this test.
		if ((addSmsButton.getVisibility() == View.VISIBLE) || (btnTel.getVisibility() == View.VISIBLE)) {
		} else {
			findViewById(R.id.ibtn_container).setVisibility(View.GONE);
		}
		addCalendarButton.setVisibility(View.GONE);
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// The weather block and the dialog block below are independent checks, so one row can both
		// send the request and open a dialog.
		if (position == 1) {
			if (!isFarDate) {
				HashMap params = new HashMap();
				// The request reuses this screen's launch extras: "s" and "e" as start and end
				// city, "d" as the flight date.
				params.put("scty", this.getIntent().getStringExtra("s"));
				params.put("ecty", this.getIntent().getStringExtra("e"));
				params.put("fdate", this.getIntent().getStringExtra("d"));

				RequestManager.startParamRequest(
						13, params, this, this);
			}
		}

		if (position == 0 || position == departureRow || position == arrivalRow||position == stopoverRow) {
			String[] item = (String[]) this.detailMap.get("" + position);
			
			new PhoneDialog(ResultDetail.this, item, this).show();
		}
	}

}
