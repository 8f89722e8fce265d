/*
 * Shows an about/help list built from the help_info_list string array, with two entries removed,
 * and records the app's version name for HelpAdapter. Clicks at positions 1, 3 and 4 dial a number
 * taken from the next row, start request type 31, or send the recommend SMS. Results and errors
 * are handed to HelpHandler as messages 0 and 770; an error's text is left in message.
 */
package com.talvonia.tv;

import android.app.ListActivity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.talvonia.analytics.PhoneUtils;
import com.talvonia.net.RequestManager;
import com.talvonia.net.ResponseCallback;
import com.talvonia.net.UrlBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

public class Help extends ListActivity implements ResponseCallback {
	Vector vector;
	String message;
	String versionName = "";
	ArrayList<String> listItems = new ArrayList<String>();

	Handler handler = new HelpHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help);

		setTitle(R.string.title_about);
		String[] info = getResources().getStringArray(R.array.help_info_list);
		for (int i = 0; i < info.length; i++) {
			listItems.add(i, info[i]);
		}
		
		if(!PhoneUtils.isCallEnabled(this)) {
			// Index 6 is removed before index 4 so the first removal does not shift the second
			// target.
			listItems.remove(6);
		}
		listItems.remove(4);

		getSystemService(Context.TELEPHONY_SERVICE);
		PackageManager p = getPackageManager();
		PackageInfo pi;
		try {
			pi = p.getPackageInfo(getPackageName(), 0);
			versionName = pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// versionName stays empty
		}

		HelpAdapter adapter = new HelpAdapter(this, this);
		setListAdapter(adapter);
		// Initial scroll position is row 2.
		getListView().setSelection(2);
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		switch (position) {
		case 1:
			// The number is the text of the row below, after the full-width colon, with dashes
			// removed. For example, "X：400-12-34" gives "4001234". With no colon, indexOf returns
			// -1 and the whole text is used.
			String phone = listItems.get(position + 1).toString();
			phone = phone.substring(phone.indexOf("：") + 1).replace("-", "");
			PhoneUtils.dialNumber(phone, "3", this, this);
			break;
		case 3:
			HashMap<String, Object> update = new HashMap<String, Object>();
			// Request 31 carries no parameters; its response comes back through onResult with type
			// 31.
			RequestManager.startRequest(31, UrlBuilder
					.buildUrl(31, update), this, this);
			break;
		case 4:
			PhoneUtils.sendSms(this, getString(R.string.recommendmsg));
			break;
		}
		super.onListItemClick(l, v, position, id);
	}

	@Override
	public final void onResult(int type, Object obj) {
		switch (type) {
		case 31:
			Message msg = new Message();
			msg.what = 0;
			msg.obj = obj;
			handler.sendMessage(msg);
			break;
		}
	}

	@Override
	public final void onError(String msg) {
		// Stored before the message is sent so the handler can read it when it processes 770.
		message = msg;
		Message msge = new Message();
		msge.what = 770;
		handler.sendMessage(msge);
	}

	@Override
	public final Context getContext() {
		return this;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		return super.onKeyDown(keyCode, event);
	}
}
