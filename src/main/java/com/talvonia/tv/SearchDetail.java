/*
 * Shows one flight's detail: onCreate reads the FlightDetail and the request parameters (urlId,
 * flyid, cf, part) from the intent, collects up to three contact rows in detailRows for the list
 * adapter, and bindViews fills the header views according to the status string. refresh repeats
 * the original request with those parameters, throttled by a static timestamp, and the answer
 * comes back through onResult, which replaces flightInfo and posts 0x301 to uiHandler; errors post
 * 0x302. Tapping list position 0 sends request 13 and opens WeatherList with its result, while
 * other positions open a PhoneDialog for the matching row. shareFlight builds an SMS text from
 * flightInfo and the times shown on screen.
 */
package com.talvonia.tv;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talvonia.analytics.PhoneUtils;
import com.talvonia.cache.AirlineLogos;
import com.talvonia.model.FlightDetail;
import com.talvonia.model.SearchResult;
import com.talvonia.net.RequestManager;
import com.talvonia.net.ResponseCallback;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class SearchDetail extends ListActivity implements ResponseCallback {
	
	private TextView flightNumView;
	
	private TextView statusView;
	
	private TextView takeoffView;
	
	private TextView takeoffLeftView;
	
	private TextView landedView;
	
	private TextView landedLeftView;
	
	private TextView scheduledTakeoffView;
	
	private TextView scheduledLandedView;
	
	private TextView refreshTimeView;
	
	private Button calendarButton;
	
	private Button refreshButton;
	
	private Button collectionButton;
	
	private ImageView companyLogo;
	
	private SimpleDateFormat timeFormat;
	
	/**
	 * Set from the intent in onCreate and replaced by each non-weather response in onResult.
	 */
	FlightDetail flightInfo;
	
	private boolean loading = false;
	
	/**
	 * Keys are row numbers as strings starting at "1" and values are three-element String arrays;
	 * onListItemClick looks a row up by the clicked position converted to a string.
	 */
	Map detailRows = new HashMap();
	
	/**
	 * Next row key; it starts at 1 and grows only when a row is added, so if only the second and
	 * third groups have data their keys are "1" and "2".
	 */
	int count = 1;

	/**
	 * -1 when the intent carries no urlId; refresh then sends nothing but still updates the shown
	 * time.
	 */
	private int urlId;
	
	String flyId;
	
	String cf;
	
	String part;
	
	private Thread refreshThread;

	@Override
	public final Context getContext() {
		return this;
	}

	/**
	 * Id 13 is the weather request made from onListItemClick; every other id is treated as a
	 * refreshed FlightDetail.
	 */
	@Override
	public final void onResult(int urlId, Object obj) {
		switch (urlId) {
		case 13:
			Log.v("weather", "handle data");
			SearchResult result = (SearchResult) obj;
			Intent i = new Intent(SearchDetail.this, WeatherList.class);
			i.putExtra("info", result);
			// Hyphens are removed from the getCarrier value, so "a-b-c" is passed as "abc"; s and
			// e are forwarded from this activity's own intent, which SearchList fills.
			i.putExtra("d", flightInfo.getCarrier().replace("-", ""));
			i.putExtra("s", this.getIntent().getStringExtra("s"));
			i.putExtra("e", this.getIntent().getStringExtra("e"));
			startActivity(i);
			break;
		default:
			flightInfo = (FlightDetail) obj;
			uiHandler.sendEmptyMessage(0x301);
			break;
		}
	}

	String callbackText;
	@Override
	public final void onError(String msg) {
		callbackText = msg;
		Message msgNew = new Message();
		msgNew.what = 0x302;
		uiHandler.sendMessage(msgNew);
	}
	
	/**
	 * Static and set when the class loads, so the 70-second window is shared by all SearchDetail
	 * screens and is also counted from class load before any request is made.
	 */
	private static long lastRefreshTime = System.currentTimeMillis();
	
	Handler uiHandler = new SearchDetailHandler(this);

	private View.OnClickListener addClick = new SearchDetailCalendarClickListener(this);
	
	private View.OnClickListener refreshClick = new SearchDetailRefreshClickListener(this);
	
	private View.OnClickListener shareClick = new SearchDetailShareClickListener(this);
	
	/**
	 * Meal and seat class are shown first with the takeoff3 and landed3 labels; the status
	 * branches then override them, and a status matching none of the five strings keeps those
	 * defaults. The fifth branch shows the cancel text centered and hides the landed value and
	 * both labels.
	 */
	final void bindViews() {
		companyLogo = (ImageView) findViewById(R.id.com_img);
		flightNumView = (TextView) findViewById(R.id.flight_num);
		statusView = (TextView) findViewById(R.id.flight_status);
		takeoffView = (TextView) findViewById(R.id.actual_takeoff);
		takeoffLeftView = (TextView) findViewById(R.id.actual_takeoff_left);
		landedView = (TextView) findViewById(R.id.actual_landed);
		landedLeftView = (TextView) findViewById(R.id.actual_landed_left);
		scheduledTakeoffView = (TextView) findViewById(R.id.scheduled_takeoff);
		scheduledLandedView = (TextView) findViewById(R.id.schenuled_landed);
		takeoffView.setText(flightInfo.getMeal());
		landedView.setText(flightInfo.getSeatClass());
		takeoffLeftView.setText(this.getString(R.string.SearchDetail_takeoff3));
		landedLeftView.setText(this.getString(R.string.SearchDetail_landed3));
		String flyName = flightInfo.getDepartureAirport();
		// The first companyCodes entry contained in the name picks the logo at the same index in
		// logoResIds; if none matches the logo keeps its layout background, and a null or empty
		// name hides it.
		if(flyName != null && flyName.length() > 0){
			for (int i = 0; i < AirlineLogos.companyCodes.length; i++) {
				if (flyName.indexOf(AirlineLogos.companyCodes[i]) >= 0) {
					companyLogo.setBackgroundDrawable(this.getResources().getDrawable(
							AirlineLogos.logoResIds[i]));
					break;
				}
			}
		}else{
			companyLogo.setVisibility(View.GONE);
		}
		flightNumView.setText(flightInfo.getDepartureTime()
				+ flightInfo.getDepartureAirport());
		String status = flightInfo.getStops();
		statusView.setText(status);
		if (status.equals("计划") || status.equals("延误")) {
			takeoffView.setText(flightInfo.getMeal());
			landedView.setText(flightInfo.getSeatClass());
			takeoffLeftView
					.setText(this.getString(R.string.SearchDetail_takeoff3));
			landedLeftView
					.setText(this.getString(R.string.SearchDetail_landed3));
		} else if (status.equals("起飞") || status.equals("备降")) {
			takeoffView.setText(flightInfo.getBaggageAllowance());
			landedView.setText(flightInfo.getSeatClass());
			takeoffLeftView
					.setText(this.getString(R.string.SearchDetail_takeoff1));
			landedLeftView
					.setText(this.getString(R.string.SearchDetail_landed3));
		} else if (status.equals("到达")) {
			takeoffView.setText(flightInfo.getBaggageAllowance());
            landedView.setText(flightInfo.getDuration());
		    takeoffLeftView.setText(this.getString(R.string.SearchDetail_takeoff1));
		    landedLeftView.setText(this.getString(R.string.SearchDetail_landed1));
		} else if (status.equals("取消")) {
			takeoffView.setText(this.getString(R.string.SearchDetail_cancel));
			takeoffView.setGravity(Gravity.CENTER);
			landedView.setVisibility(View.GONE);
			takeoffLeftView.setVisibility(View.GONE);
			landedLeftView.setVisibility(View.GONE);
		}
		scheduledTakeoffView.setText(flightInfo.getGate());
		scheduledLandedView.setText(flightInfo.getStatus());
	}
	
	public final void showCalendarDialog(){
    	String takeoff = scheduledTakeoffView.getText().toString();
    	String landed = scheduledLandedView.getText().toString();
    	new CalendarReminderDialog2(takeoff, landed, flightInfo, SearchDetail.this).show();
	}
	
	// Within 70 seconds of the last request only a short progress dialog is shown.
	public final void refresh(){
		long now = System.currentTimeMillis();
		if (now - lastRefreshTime < 70 * 1000) {
			progressDialog = new ProgressDialog(SearchDetail.this, R.style.ThemeCustomDialog);
			progressDialog.setCancelable(true);
			progressDialog.show();
			View progressView = LayoutInflater.from(SearchDetail.this).inflate(R.layout.self_h_progress, null);
			progressDialog.setContentView(progressView);
			((TextView) progressView.findViewById(R.id.message1)).setText(R.string.Flightdetail);
			progressDialog.setOnCancelListener(new SearchDetailCancelListener(this));
			refreshThread = new ProgressDismissThread(this);
			refreshThread.start();
			refreshTimeView.setText((this.getString(R.string.SearchDetail_searchtime)) + timeFormat.format(new Date()));
			return;
		}
		HashMap detailRequestParam = new HashMap();
		detailRequestParam.put("flyid", flyId);
		if (cf != null) {
			detailRequestParam.put("cf", cf);
		}
		if (part != null && !part.equals("")) {
			detailRequestParam.put("part", part);
		}
		if (urlId != -1) {
			RequestManager.startParamRequest(urlId, detailRequestParam, SearchDetail.this, this);
		}
		lastRefreshTime = now;
		refreshTimeView.setText((this.getString(R.string.SearchDetail_searchtime)) + timeFormat.format(new Date()));
	}
	
	/**
	 * The times are read back from the views so the text matches what bindViews displayed; for the
	 * cancelled status, placeholder times are sent instead.
	 */
	public final void shareFlight(){
        String message = "";
        message = message + flightInfo.getDepartureAirport() + "\n";
        message = message + "起飞日期:" + flightInfo.getCarrier() + "\n";
        message = message + "航班状态:" + flightInfo.getStops() + "\n";
        if(flightInfo.getStops().equals("取消"))
        	message = message + "起飞时间:--:-- 降落:--:--";
        else{
        	message = message + "起飞时间:" + takeoffView.getText().toString() + " 降落:" + landedView.getText().toString();
        }
        PhoneUtils.sendSms(SearchDetail.this, message);
	}

	/**
	 * flightInfo must be in the intent before the rows are built, and detailRows is filled before
	 * the adapter is set. The first row depends only on the departure time being non-empty, the
	 * other two on either of their fields. The calendar button is always hidden, and the share
	 * button is hidden when PhoneUtils.isCallEnabled returns false.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final Intent i = this.getIntent();
		setContentView(R.layout.search_detail_main);
		setTitle(R.string.title_dynamic);
		flightInfo = (FlightDetail) i.getSerializableExtra("info");
		urlId = i.getIntExtra("urlId", -1);
		flyId = i.getStringExtra("flyid");
		cf = i.getStringExtra("cf");
		part = i.getStringExtra("part");
        if(flightInfo.getDepartureTime().length() > 0){
        	String[] company = new String[3];
        	company[0] = this.getString(R.string.SearchDetailCom) + flightInfo.getDepartureTime();
	        company[1] = flightInfo.getFareBasis();
	        company[2] = this.getString(R.string.ButtonPhonenum) + flightInfo.getEquipment();
	        detailRows.put(count + "", company);
	        count++;
        }
        if(flightInfo.getSource().length() > 0 || flightInfo.getCabin().length() > 0){
        	String[] sif = new String[3];
		    sif[0] = this.getString(R.string.SearchDetailSifCom) + flightInfo.getArrivalAirport();
		    sif[1] = flightInfo.getSource();
		    sif[2] = this.getString(R.string.ButtonPhonenum) + flightInfo.getCabin();
		    detailRows.put(count + "", sif);
		    count++;
        }
        if(flightInfo.getCode().length() > 0 || flightInfo.getFleet().length() > 0){
        	String[] eif = new String[3];
		    eif[0] = this.getString(R.string.SearchDetailEifCom) + flightInfo.getAircraftType();
		    eif[1] = flightInfo.getCode();
		    eif[2] = this.getString(R.string.ButtonPhonenum) + flightInfo.getFleet();
		    detailRows.put(count + "", eif);
		    count++;
        }
		this.setListAdapter(new SearchDetailAdapter(SearchDetail.this, this));
		((TextView) findViewById(R.id.ContentTopText)).setText(flightInfo.getDepartureAirport()
				                                               + getString(R.string.title_dynamic));
		calendarButton = (Button) findViewById(R.id.ibtn_add_calender);
		calendarButton.setOnClickListener(addClick);
		refreshButton = (Button) findViewById(R.id.ibtn_refresh);
		refreshButton.setOnClickListener(refreshClick);
		collectionButton = (Button) findViewById(R.id.ibtn_collection);
		collectionButton.setOnClickListener(shareClick);
		refreshTimeView = (TextView) findViewById(R.id.refresh);
		timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		refreshTimeView.setText((this.getString(R.string.SearchDetail_searchtime)) + timeFormat.format(new Date()));
		bindViews();
		if (!PhoneUtils.isCallEnabled(this)) {
			collectionButton.setVisibility(View.GONE);
		}
		calendarButton.setVisibility(View.GONE);
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// Row keys start at 1, so position 0 never maps to a row and is used for the weather
		// request instead.
		if(position == 0){
			HashMap<String, String> weather = new HashMap<String, String>();
			weather.put("scty", flightInfo.getDepartureTerminal());
			weather.put("ecty", flightInfo.getArrivalTerminal());
			weather.put("fdate", flightInfo.getCarrier());
			RequestManager.startParamRequest(13, weather, SearchDetail.this, this);
		}else{
			String[] info = (String [])detailRows.get(position + "");
	        // A row opens the phone dialog only when its label is non-null and its second entry is
	        // non-empty.
	        if (info[0] != null && info[1].length() > 0) {
	        	new PhoneDialog(this, info ,SearchDetail.this).show();
	        }
		}
	}
	ProgressDialog progressDialog;

	@Override
	protected void onDestroy() {
		// The refresh dialog is dismissed so it is not left attached to the window of a destroyed
		// activity.
		if (progressDialog != null)
			progressDialog.dismiss();
		super.onDestroy();
	}
}
