/*
 * Collects either a flight number or a start and end city pair, checks the input, and sends
 * request 101 or 102 through RequestManager, with this activity receiving the answer as the
 * ResponseCallback. The static helpers take the activity as an argument and read or write its
 * package fields (city codes and names, numGet, locationGet), so code outside the instance can
 * drive a search or open the location list. onResult opens SearchList when the response's name is
 * "list" and SearchDetail otherwise, then stores a history entry rebuilt from the same request
 * map, so numGet or locationGet must be set by the matching search before its response arrives.
 * isNumberMode decides which input area refresh shows and which history list showHistory opens;
 * it, the city fields and the typed number are carried across recreation by onSaveInstanceState
 * and onCreate.
 */
package com.talvonia.tv;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.talvonia.cache.PreferenceCache;
import com.talvonia.analytics.PhoneUtils;
import com.talvonia.model.BaseInfo;
import com.talvonia.model.FlightDetail;
import com.talvonia.model.FlightGroup;
import com.talvonia.net.RequestManager;
import com.talvonia.net.ResponseCallback;
import com.talvonia.net.UrlBuilder;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;

public class Search extends Activity implements ResponseCallback {
	
    /**
     * Declared as a View but cast to Button wherever its text is set, so EditLoc1 in the layout
     * must be a Button.
     */
    View mStartCityView;
	
	private View mEndCityView;
	
	/**
	 * Cast to EditText at every use, so EditNum in the layout must be an EditText.
	 */
	View mFlightNumberEdit;
	
	private View startCityLabel;
	
	private View endCityLabel;
	
	private View flightNumberLabel;

	Button mNumberSearchButton;
	
	Button mLocationSearchButton;
	
	/**
	 * True selects flight-number search (request 101) and false selects route search (request
	 * 102); refresh, showHistory and the saved state all read it.
	 */
	boolean isNumberMode = true;
	
	private Button mHistoryButton;
	
    /**
     * onResult posts an empty message with what 0 to this handler 100 ms after starting the result
     * screen, for both request kinds.
     */
    private Handler mUiHandler = new SearchClearHandler(this);
	
    private View.OnClickListener mSearchClick = new SearchActionClickListener(this);
	
	private View.OnClickListener mStartCityClick = new SearchStartCityClickListener(this);
	
	private View.OnClickListener mEndCityClick = new SearchEndCityClickListener(this);
	
	private View.OnClickListener mHistoryClick = new SearchHistoryClickListener(this);
	
	private View.OnClickListener mHelpClick = new SearchHelpClickListener(this);
	
	/**
	 * Codes and names start empty, which searchByLocation reports as missing; onActivityResult
	 * fills them from the location list's reply.
	 */
	String mStartCityCode = "";
	
	String mEndCityCode = "";
	
	String mStartCityName = "";
	
	String mEndCityName = "";
	
	/**
	 * Static, so one value is shared by every Search instance; searchByNumber sets it to 0 and
	 * searchByLocation to 1.
	 */
	static int tableNum = 0;
	
	// Shows the given message and returns true when the value is empty.
	private boolean warnIfEmpty(String val, int resId) {
		if (val == null || val.length() <= 0) {
			PhoneUtils.showToast(getString(resId), Search.this);
			return true;
		}
		return false;
	}

	/**
	 * This activity is passed as both context and callback, so the answer returns to onResult or
	 * onError carrying the same urlId.
	 */
	private void sendRequest(int urlId, HashMap params) {
		RequestManager.startParamRequest(urlId, params, Search.this, this);
	}

	/**
	 * The current names and codes go out under sn, en, sc and ec, and type doubles as the request
	 * code, so a reply to type 0 updates the start city and a reply to type 1 the end city in
	 * onActivityResult.
	 */
	static void openLocationList(Search search, int type) {
		Intent intent = new Intent(search, LocationList.class);
		Bundle bundle = new Bundle();
		bundle.putInt("type", type);
		bundle.putString("sn", search.mStartCityName);
		bundle.putString("en", search.mEndCityName);
		bundle.putString("sc", search.mStartCityCode);
		bundle.putString("ec", search.mEndCityCode);
		intent.putExtras(bundle);
		search.startActivityForResult(intent, type);
	}

	/**
	 * Resets tableNum, builds numGet with only flyid, sets the static title that onResult gives
	 * the list screen, and sends request 101; an empty field shows a toast and sends nothing.
	 */
	static void searchByNumber(Search search) {
		tableNum = 0;
		// The flight number is sent as typed; UrlBuilder encodes it.
		String flyId = ((EditText) search.mFlightNumberEdit).getText().toString();
		if (!search.warnIfEmpty(flyId, R.string.alert_flyid_null)) {
			search.numGet = new HashMap();
			search.numGet.put("flyid", flyId);
			title = "航班号包含" + flyId + "的航班";
			search.sendRequest(101, search.numGet);
		}
	}

	/**
	 * The three checks are joined by &&, so they stop at the first failure and at most one toast
	 * appears; for example start "A" and end "" shows only the end-city message. When all pass,
	 * locationGet is rebuilt and request 102 is sent.
	 */
	static void searchByLocation(Search search) {
		tableNum = 1;
		// identical start and end cities are reported like an empty value
		if (!search.warnIfEmpty(search.mStartCityCode, R.string.alert_scty_null)
				&& !search.warnIfEmpty(search.mEndCityCode, R.string.alert_ecty_null)
				&& !search.warnIfEmpty(search.mStartCityCode.equals(search.mEndCityCode) ? null : "dif",
						R.string.Comparecity)) {
			search.locationGet = new HashMap();
			search.locationGet.put("scty", search.mStartCityCode);
			search.locationGet.put("ecty", search.mEndCityCode);
			title = "从" + search.mStartCityName + "飞往" + search.mEndCityName + "的航班";
			search.locationGet.put("fcom", "");
			search.locationGet.put("ftime", "");
			search.sendRequest(102, search.locationGet);
		}
	}

	@Override
	public final Context getContext() {
		return this;
	}
	
	String callBackMess;
	/**
	 * Static, so the header of the next list screen comes from whichever search, of either kind,
	 * ran most recently.
	 */
	static String title = "";
	/**
	 * onResult rebuilds the history URL from these maps, so each holds the parameters of the
	 * latest request of its kind.
	 */
	HashMap numGet;
	HashMap locationGet;
	/**
	 * onError stores the text in callBackMess before posting what 0x302 here, so the field is
	 * already set when the message is dispatched.
	 */
	Handler msgHandler = new SearchErrorHandler(this);
	
	/**
	 * For both ids the response is first cast to BaseInfo; name "list" means a FlightGroup for
	 * SearchList, anything else is cast to FlightDetail for SearchDetail.
	 */
	@Override
	public final void onResult(int urlId, Object obj) {
		switch (urlId) {
		case 101: {
			Log.v("view", "search view");
			Bundle bundle = null;
			Intent i = null;
			if (((BaseInfo) obj).name.equals("list")) {
				FlightGroup result = (FlightGroup) obj;
				i = new Intent(Search.this, SearchList.class);
				bundle = new Bundle();
				bundle.putSerializable("info", result);
				bundle.putInt("urlId", urlId);
				bundle.putString("topTitle", title);
				i.putExtras(bundle);
				startActivity(i);
			} else {
				i = new Intent(Search.this, SearchDetail.class);
				FlightDetail detail = (FlightDetail) obj;
				bundle = new Bundle();
				bundle.putSerializable("info", detail);
				bundle.putInt("urlId", urlId);
				// The typed number is passed as flyid, which SearchDetail uses as the flyid of its
				// refresh requests.
				bundle.putString("flyid", ((EditText)mFlightNumberEdit).getText().toString());
				i.putExtras(bundle);
				startActivity(i);
			}
			// The history label is the HistroyCompany string, two spaces and the typed number; the
			// URL comes from numGet, so numGet must not have been replaced since the request went
			// out.
			String historyUrl = UrlBuilder.buildUrl(101, numGet);
			PreferenceCache
					.addHistory(
							this,
							101,
							getString(R.string.HistroyCompany)
									+ "  "
									+ ((EditText)mFlightNumberEdit).getText().toString(),
							historyUrl, "");
			
			mUiHandler.sendEmptyMessageDelayed(0, 100);
			
			break;
		}
		case 102: {
            String startName;
			if (((BaseInfo) obj).name.equals("list")) {
				FlightGroup result = (FlightGroup) obj;
				Intent i = new Intent(Search.this, SearchList.class);
				Bundle b = new Bundle();
				b.putSerializable("info", result);
				b.putInt("urlId", urlId);
				b.putString("topTitle", title);
				i.putExtras(b);
				startActivity(i);
			} else {
				Intent i = new Intent(Search.this, SearchDetail.class);
				FlightDetail detail = (FlightDetail) obj;
				Bundle bb = new Bundle();
				bb.putSerializable("info", detail);
				bb.putInt("urlId", urlId);
				// The detail's getDepartureAirport value is passed as flyid and
				// getDepartureTerminal as cf, and SearchDetail sends them in its refresh request.
				bb.putString("flyid", detail.getDepartureAirport());
				bb.putString("cf", detail.getDepartureTerminal());
				i.putExtras(bb);
				startActivity(i);
			}
			String httpurl = UrlBuilder.buildUrl(102, locationGet);
			startName = mStartCityName;
			// A two-character start name gets eight spaces and a three-character name four, so
			// "ab" becomes "ab" plus eight spaces; names of any other length are left unpadded.
			if(startName.length() == 2){
				startName = startName + "        ";
			}else if(startName.length() == 3){
				startName = startName + "    ";
			}
			
			PreferenceCache.addHistory(this, 102, getString(R.string.HistroyRoute)
					+ "  " + startName + "  " + getString(R.string.SearchDetailTo)
					+ "  " + mEndCityName, httpurl, "");
			
			mUiHandler.sendEmptyMessageDelayed(0, 100);
			break;
		}
		default:
			break;
		}
	}

	@Override
	public final void onError(String msg) {
		callBackMess = msg;
		Message msg2 = new Message();
		msg2.what = 0x302;
		msgHandler.sendMessage(msg2);
	}
	
	public final void showHistory() {
		Intent i = new Intent(Search.this, History.class);
		// isNumberMode selects which history list is opened, "101" for flight numbers and "102" for
		// routes; an empty list only shows a toast.
		if (isNumberMode) {
			i.putExtra("type", "101");
			if (PreferenceCache.getHistoryValuesByPid(this, "101").size() == 0) {
				PhoneUtils.showToast("暂无历史记录", Search.this);
			} else {
				startActivity(i);
			}

		} else {
			i.putExtra("type", "102");
			if (PreferenceCache.getHistoryValuesByPid(this, "102").size() == 0) {
				PhoneUtils.showToast("暂无历史记录", Search.this);
			} else {
				startActivity(i);
			}
		}
	}
	
	/**
	 * All six views are made visible first and then one group is hidden, so switching modes in
	 * either direction never leaves a group hidden by the previous call; with isNumberMode false
	 * only the number field and its label end up GONE.
	 */
	final void refresh() {
		mStartCityView.setVisibility(View.VISIBLE);
		mEndCityView.setVisibility(View.VISIBLE);
		mFlightNumberEdit.setVisibility(View.VISIBLE);
        startCityLabel.setVisibility(View.VISIBLE);
        endCityLabel.setVisibility(View.VISIBLE);
        flightNumberLabel.setVisibility(View.VISIBLE);
		if (isNumberMode) {
			mStartCityView.setVisibility(View.GONE);
			mEndCityView.setVisibility(View.GONE);
			startCityLabel.setVisibility(View.GONE);
			endCityLabel.setVisibility(View.GONE);
			return;
		}
		mFlightNumberEdit.setVisibility(View.GONE);
		flightNumberLabel.setVisibility(View.GONE);
	}

	/**
	 * Request code 4 matches neither case in onActivityResult, so a RESULT_OK reply from Help
	 * changes the cities only if it carries a nonzero changeCity.
	 */
	public final void openHelp() {
		startActivityForResult(new Intent(Search.this, Help.class), 4);
	}
	
	/**
	 * Replies other than RESULT_OK are ignored. changeCity 0, which getInt also returns when the
	 * key is absent, means one city was picked and requestCode says which; any other value
	 * replaces both cities from ssim, scity, esim and ecity.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			Bundle bundle = data.getExtras();
			if (bundle.getInt("changeCity") == 0) {
				String sim = bundle.getString("sim");
				String city = bundle.getString("city");
				switch (requestCode) {
				case 0:
					mStartCityCode = sim;
					mStartCityName = city;
					((Button) mStartCityView).setText(mStartCityName);
					break;

				case 1:
					mEndCityCode = sim;
					mEndCityName = city;
					((Button) mEndCityView).setText(mEndCityName);
					break;

				default:
					break;
				}
			} else {
				mStartCityCode = bundle.getString("ssim");
				mStartCityName = bundle.getString("scity");
				((Button) mStartCityView).setText(mStartCityName);

				mEndCityCode = bundle.getString("esim");
				mEndCityName = bundle.getString("ecity");
				((Button) mEndCityView).setText(mEndCityName);
			}
		}
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search);
        mStartCityView = findViewById(R.id.EditLoc1);
        mEndCityView = findViewById(R.id.EditLoc2);
        mFlightNumberEdit = findViewById(R.id.EditNum);
        startCityLabel = findViewById(R.id.SearchLoc1);
        endCityLabel = findViewById(R.id.SearchLoc2);
        flightNumberLabel = findViewById(R.id.SearchNum);
        mNumberSearchButton = (Button)findViewById(R.id.ButtonSearchNum);
        mLocationSearchButton = (Button)findViewById(R.id.ButtonSearchLocation);
        // The number tab gets the dark text on filled_box4 and the location tab the light text on
        // filled_box3; a restored state below repeats this styling for the saved mode.
        mNumberSearchButton.setText(R.string.ButtonSearchNum);
        mNumberSearchButton.setTextColor(0xff305d87);
        mNumberSearchButton.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.filled_box4));
        mLocationSearchButton.setText(R.string.ButtonSearchLocation);
        mLocationSearchButton.setTextColor(0xffcddade);
        mLocationSearchButton.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.filled_box3));
        isNumberMode = true;
        mNumberSearchButton.setOnFocusChangeListener(new SearchNumTabFocusListener(this));
        mNumberSearchButton.setOnClickListener(new SearchNumTabClickListener(this));
        mLocationSearchButton.setOnFocusChangeListener(new SearchLocationTabFocusListener(this));
        mLocationSearchButton.setOnClickListener(new SearchLocationTabClickListener(this));
		View searchViewButton = findViewById(R.id.ButtonSearch);
		searchViewButton.setOnClickListener(mSearchClick);
		mStartCityView.setOnClickListener(mStartCityClick);
		mEndCityView.setOnClickListener(mEndCityClick);
		mHistoryButton = (Button) findViewById(R.id.ibtn_his);
		mHistoryButton.setOnClickListener(mHistoryClick);
		mHistoryButton.setOnKeyListener(new SearchKeyListener(this));
		// State is restored only when the saveSearchBundle written by onSaveInstanceState is
		// present.
		if (savedInstanceState != null) {
			final Bundle instanceBundle = savedInstanceState.getBundle("saveSearchBundle");
			if (instanceBundle != null) {				
				isNumberMode = instanceBundle.getBoolean("mTableState");
				mStartCityName = instanceBundle.getString("mStartCityName");
				mEndCityName = instanceBundle.getString("mEndCityName");
				mStartCityCode = instanceBundle.getString("mStartCity");
				mEndCityCode = instanceBundle.getString("mEndCity");
				((Button) mStartCityView).setText(mStartCityName);
				((Button) mEndCityView).setText(mEndCityName);
				((EditText) mFlightNumberEdit).setText(URLDecoder.decode(instanceBundle.getString("txt")));
				if(isNumberMode){
					mNumberSearchButton.setTextColor(0xff305d87);
	                mNumberSearchButton.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.filled_box4));
	                mLocationSearchButton.setTextColor(0xffcddade);
	                mLocationSearchButton.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.filled_box3));
				}else{
					mNumberSearchButton.setTextColor(0xffcddade);
	                mNumberSearchButton.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.filled_box3));
	                mLocationSearchButton.setTextColor(0xff305d87);
	                mLocationSearchButton.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.filled_box4));
				}
			}
		}
        // refresh runs last so the visible areas match isNumberMode after any restore.
        refresh();
	}
    
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		String flightNumber = ((EditText)mFlightNumberEdit).getText().toString();
		// The text is saved URL-encoded and decoded again when restored.
		flightNumber = URLEncoder.encode(flightNumber);
		Bundle instanceBundle = new Bundle();
		// These keys must match the ones onCreate reads back from saveSearchBundle.
		instanceBundle.putBoolean("mTableState",isNumberMode);
		instanceBundle.putString("mStartCityName", mStartCityName);
		instanceBundle.putString("mEndCityName", mEndCityName);
		instanceBundle.putString("mStartCity", mStartCityCode);
		instanceBundle.putString("mEndCity", mEndCityCode);
		instanceBundle.putString("txt", flightNumber);
		
		outState.putBundle("saveSearchBundle", instanceBundle);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onStop() {
		// The number field is emptied each time the activity stops, so coming back to this screen
		// shows a blank flight number.
		super.onStop();
		((EditText)mFlightNumberEdit).setText("");
	}
}
