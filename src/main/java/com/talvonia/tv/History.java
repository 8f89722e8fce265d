/*
 * Lists saved searches for the history type given by the "type" extra and lets the user delete or
 * re-run them. onResume reloads the list from PreferenceCache on every return, showing each entry
 * cut at "(". showDeleteDialog wires its yes/no buttons to HistoryDeleteListener and
 * CancelDeleteListener. deleteHistory removes entries for types 20, 101 and 102, then signals
 * HistoryHandler with message 0. onResult sends responses to ResultList, SearchList or
 * SearchDetail and re-adds history for types 101 and 102; title must contain "(" for those types.
 */
package com.talvonia.tv;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.talvonia.cache.PreferenceCache;
import com.talvonia.model.BaseInfo;
import com.talvonia.model.FlightDetail;
import com.talvonia.model.FlightGroup;
import com.talvonia.model.Schedule;
import com.talvonia.net.ResponseCallback;

import java.util.Vector;

public class History extends Activity implements ResponseCallback{

	ListView historyList;
	
	String keyword = "";

	Button deleteButton;

	private View.OnClickListener deleteClickListener = new DeleteButtonListener(this);

	String lastMessage;

	/**
	 * Numeric string from the intent; deleteHistory parses it with Integer.parseInt, which throws
	 * on null or non-numeric text.
	 */
	String type;
	
	/**
	 * Expected in "name(...)" form; onResult keeps only the part before "(".
	 */
	String title;

	Handler handler = new HistoryHandler(this);

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.delhis);
		historyList = (ListView) findViewById(R.id.hislist);
		type = this.getIntent().getStringExtra("type");
		deleteButton = (Button) findViewById(R.id.ibtn_delhis);
		deleteButton.setOnClickListener(deleteClickListener);
	}

	@Override
	protected void onResume() {
		Vector history = PreferenceCache.getHistoryValuesByPid(this, type);
		for(int i=0;i<history.size();i++){
			// Each stored entry must contain "(": "CA12(x)" shows as "CA12", and an entry without
			// "(" makes substring(0, -1) throw.
			history.set(i, ((String) history.elementAt(i)).substring(0, ((String) history.elementAt(i)).indexOf("(")));
		}
		historyList.setAdapter(new ArrayAdapter(this,R.layout.list_item_1,history));
		historyList.setOnItemClickListener(new HistoryItemClickListener(this));
		historyList.setOnItemLongClickListener(new HistoryItemLongClickListener(this));
		super.onResume();
	}
	

	public final void showDeleteDialog(final String select) {
		// show() comes before setContentView because ProgressDialog installs its own layout when
		// first shown; the custom view set afterwards replaces it.
		ProgressDialog dialog = new ProgressDialog(this,
				R.style.MyOpaqueActivity);
		dialog.setCancelable(true);
		dialog.show();
		View view = LayoutInflater.from(this).inflate(
				R.layout.alertdialog_nomal, null);
		dialog.setContentView(view, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		((TextView) view.findViewById(R.id.add_title)).setText("清除记录");
		TextView message = ((TextView) view
				.findViewById(R.id.alert_message));
		// "all" selects the clear-everything prompt; any other value names a single entry.
		if(select.equals("all")){
			message.setText(getString(R.string.deleteallhistoryYN));
					}
		else{
			message.setText(getString(R.string.deletethishistoryYN));
		}
		Button btnOk = (Button) view.findViewById(R.id.Button_OK);
		Button btnCancel = (Button) view
				.findViewById(R.id.Button_cancel);
		btnCancel.setText("否");
		btnCancel
				.setOnClickListener(new CancelDeleteListener(this, dialog));
		btnOk.setText("是");
		btnOk.setOnClickListener(new HistoryDeleteListener(this,
				select, dialog));
	}

	public final void deleteHistory(String select) {
		// A type other than 20, 101 or 102 removes nothing, but message 0 is still sent.
		switch (Integer.parseInt(type)) {
		case 20:
			PreferenceCache.removeHistory(this, 20, select);
			break;
		case 101:
			PreferenceCache.removeHistory(this, 101, select);
			break;
		case 102:
			PreferenceCache.removeHistory(this, 102, select);
			break;
		}
		this.handler.sendEmptyMessage(0);
	}

	@Override
	public final void onResult(int type, Object obj) {
		Intent intent;
		switch (type) {
		case 20:
			Schedule schedule = (Schedule) obj;
			intent = new Intent(this, ResultList.class);
			intent.putExtra("info", schedule);
			startActivity(intent);
			break;
		case 101:
			Log.v("view", "search view");
			// For example, title "CA12(3)" gives city "CA12". title is then replaced with the list
			// heading passed to SearchList.
			String city = title.substring(0, title.indexOf("("));
			title = "航班号包含" + city + "的航班";
			// A BaseInfo named "list" is a FlightGroup for SearchList; anything else is treated as
			// a FlightDetail and opened in SearchDetail with its departure airport.
			if(((BaseInfo) obj).name.equals("list")) {
				FlightGroup info = (FlightGroup) obj;
				Intent webintent = new Intent();
				webintent.setClass(this, SearchList.class);
				webintent.putExtra("info", info);
				webintent.putExtra("urlId", type);
				webintent.putExtra("topTitle", title);
				startActivity(webintent);
			} else {
				intent = new Intent(this, SearchDetail.class);
				FlightDetail detail = (FlightDetail) obj;
				intent.putExtra("info", detail);
				intent.putExtra("urlId", type);
				intent.putExtra("flyid", detail.getDepartureAirport());
				startActivity(intent);
			}
			// The entry is stored again after navigating, labelled with the city and the current
			// keyword.
			PreferenceCache.addHistory(this, 101, 
					getString(R.string.HistroyCompany) + "  " + city, keyword, "");
			break;
		case 102:
			city = title.substring(0, title.indexOf("("));
			title = "从" + city + "的航班";
			BaseInfo baseinfo = (BaseInfo) obj;
			if(baseinfo.name.equals("list")) {
				FlightGroup info = (FlightGroup) obj;
				Intent webintent = new Intent();
				webintent.setClass(this, SearchList.class);
				webintent.putExtra("info", info);
				webintent.putExtra("urlId", type);
				webintent.putExtra("topTitle", title);
				startActivity(webintent);
			} else {
				intent = new Intent(this, SearchDetail.class);
				intent.putExtra("info", (FlightDetail)obj);
				intent.putExtra("urlId", type);
				intent.putExtra("flyid", ((FlightDetail)obj).getDepartureAirport());
				// Route results also pass the departure terminal as "cf".
				intent.putExtra("cf", ((FlightDetail)obj).getDepartureTerminal());
				startActivity(intent);
			}
			
			PreferenceCache.addHistory(this, 102, 
				getString(R.string.HistroyRoute) + "  " + city, keyword, "");
			break;
		}
	}

	@Override
	public final void onError(String msg) {
		// Kept for HistoryHandler, which receives message 770 right after.
		lastMessage = msg;
		Message message = new Message();
		message.what = 770;
		handler.sendMessage(message);
	}

	@Override
	public final Context getContext() {
		return this;
	}
}
