/*
 * Lists the flights of a FlightGroup passed in the intent, and when one is tapped it sends the
 * request id the list arrived with, using that flight's parameters. In onResult, another "list"
 * response opens a nested SearchList with a fixed title, and a detail response opens SearchDetail
 * with the tapped flight's parameters so that screen can refresh. Errors store the text and post
 * 0x302 to uiHandler.
 */
package com.talvonia.tv;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.talvonia.model.BaseInfo;
import com.talvonia.model.FlightDetail;
import com.talvonia.model.FlightGroup;
import com.talvonia.net.RequestManager;
import com.talvonia.net.ResponseCallback;

import java.util.HashMap;

public class SearchList extends ListActivity implements ResponseCallback {

	/**
	 * Stays -1 when the intent carries no urlId, and then tapping a flight sends no request.
	 */
	private int urlId = -1;
	
	String message;

	FlightGroup flightList;
	
	private String flyId;
	
	private String startCity;
	
	private String endCity;
	
	private String cityFilter;
	
	private String partFilter;
	
	private Button sortNumButton;
	
	private Button sortTimeButton;
	
	Handler uiHandler = new SearchListHandler(this);

	private View.OnClickListener sortClick = new SortClickListener(this);
	
	@Override
	public final Context getContext() {
		return SearchList.this;
	}

	@Override
	public final void onResult(int urlId, Object obj) {
		Intent intent = null;
		if (((BaseInfo) obj).name.equals("list")) {
			Log.v("view", "list");
			FlightGroup result = (FlightGroup) obj;
			intent = new Intent(SearchList.this, SearchList.class);
			Bundle bb = new Bundle();
			bb.putSerializable("info", result);
			bb.putString("topTitle", "联程航班");
			bb.putInt("urlId", urlId);
			intent.putExtras(bb);
			startActivity(intent);
		} else {
			Log.v("view", "detail");
			FlightDetail detail = (FlightDetail) obj;
			intent = new Intent(SearchList.this, SearchDetail.class);
			Bundle bb = new Bundle();
			bb.putSerializable("info", detail);
			// These fields hold the parameters of the most recently tapped flight, set in
			// onListItemClick before its request was sent.
			bb.putString("flyid", flyId);
			bb.putString("cf", cityFilter);
			bb.putString("part", partFilter);
			bb.putString("s", startCity);
			bb.putString("e", endCity);
			bb.putInt("urlId", urlId);
			intent.putExtras(bb);
			startActivity(intent);
		}
	}

	@Override
	public final void onError(String msg) {
		message = msg;
		Message msg2 = new Message();
		msg2.what = 0x302;
		uiHandler.sendMessage(msg2);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_list);
		Log.v("view", "searchlist view");
		setTitle(R.string.title_dynamic_list);
		final Intent intent = this.getIntent();
		flightList = (FlightGroup) intent.getSerializableExtra("info");
		urlId = intent.getIntExtra("urlId", -1);
		((TextView) findViewById(R.id.ContentTopText)).setText(intent
				.getStringExtra("topTitle").replace(" ", ""));
		setListAdapter(new SearchResultAdapter(SearchList.this, this));
		sortNumButton = (Button) findViewById(R.id.ibtn_sort_num);
		sortNumButton.setOnClickListener(sortClick);
		sortTimeButton = (Button) findViewById(R.id.ibtn_sort_time);
		sortTimeButton.setOnClickListener(sortClick);
		// Displays narrower than 1280 pixels get 20dip sort labels; wider ones keep the layout's
		// text size.
		if(getWindowManager().getDefaultDisplay().getWidth() < 1280){
			sortTimeButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
			sortNumButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
		}
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// The validity, fare class, restrictions, taxes and currency values become part, flyid,
		// cf, s and e. flyid is always sent, cf only when non-null and part only when non-empty.
		partFilter = flightList.getFlight(position).getValidity();
		flyId = flightList.getFlight(position).getFareClass();
		cityFilter = flightList.getFlight(position).getRestrictions();
		startCity = flightList.getFlight(position).getTaxes();
		endCity = flightList.getFlight(position).getCurrency();
		HashMap detailRequestParam = new HashMap();
		detailRequestParam.put("flyid", flyId);
		if (cityFilter != null) {
			detailRequestParam.put("cf", cityFilter);
		}
		if (partFilter != null && !partFilter.equals("")) {
			detailRequestParam.put("part", partFilter);
		}
		if (urlId != -1) {
			RequestManager.startParamRequest(urlId, detailRequestParam,
					SearchList.this, this);
		}
	}
}
