/*
 * Shows a list of tools, each opening its URL in WebShow, with an optional recommendation line
 * above it. onResume reloads the tool list from PreferenceCache on each resume and, if it is
 * empty, shows the progress view and starts request 16. The reply comes back through onResult,
 * which stores the ToolList and sends message 771, or onError, which sends 770, to
 * PracticalToolsHandler. Clicking an item clears its new flag and rewrites the toolsstatus
 * preferences for it.
 */
package com.talvonia.tv;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.HashMap;

import com.talvonia.analytics.ParamStore;
import com.talvonia.cache.PreferenceCache;
import com.talvonia.model.ToolList;
import com.talvonia.model.Tool;
import com.talvonia.net.RequestManager;
import com.talvonia.net.ResponseCallback;
import com.talvonia.net.UrlBuilder;

/**
 * Lists tools from the cached status and fetches them from the network only when the cache holds
 * no tools.
 */
public  class PracticalTools extends ListActivity implements ResponseCallback {	
	String errorMessage = "";
	ToolList toolsData;
	TextView recommendText;
	FrameLayout progressView;
	
	/**
	 * Receives message 771 after onResult and 770 after onError.
	 */
	Handler handler = new PracticalToolsHandler(this);

	@Override
	public final Context getContext() {
		return this;
	}
	
	@Override
	public final void onResult(int responseCode, Object data){
		// toolsData is replaced before the message is sent, so the handler sees the new data; the
		// cast throws if data is a non-null object other than a ToolList.
		Message msg = new Message();
		msg.what = 771;
		toolsData = (ToolList)data;
		handler.sendMessage(msg);
	}
	
	@Override
	public final void onError(String message){
		// On error the message is stored in errorMessage for the handler.
		errorMessage = message;
		Message msg = new Message();
		msg.what = 770;
		handler.sendMessage(msg);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tools);
		setTitle(R.string.Tab3);
		progressView = (FrameLayout)findViewById(R.id.progress);
		progressView.setVisibility(View.GONE);
		recommendText = (TextView)findViewById(R.id.tuijian);
		getListView().setFooterDividersEnabled(false);
	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();
		SharedPreferences preferences = getSharedPreferences("toolsstatus", MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("isconect", false);
		editor.commit();
	}
	
	/**
	 * "hasnew" stays true while any tool still has a positive new flag, and the clicked item's
	 * "ImgUrl" and "C" keys are cleared.
	 */
	private void resetItemStatus(int position){
		// Sums getNewFlag over all tools: with flags 0, 1, 0 the sum is 1 and hasnew is written
		// true; if all flags are zero, false is written. Each put is committed through its own
		// editor, four commits in all.
		int s = 0;
		int count = toolsData.getToolCount();
		for(int i=0;i<count;i++){
			s += toolsData.getTool(i).getNewFlag();
		}
		SharedPreferences preferences = getSharedPreferences("toolsstatus", MODE_PRIVATE);
		if(s > 0)
			preferences.edit().putBoolean("hasnew", true).commit();
		else
			preferences.edit().putBoolean("hasnew", false).commit();
		// Keys carry the list position as a suffix, so position 2 removes ImgUrl2 (putString with
		// null removes the key) and sets C2 to 0.
		preferences.edit().putString("ImgUrl" + position, null).commit();
		preferences.edit().putInt("C" + position, 0).commit();
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// position is used directly as the index into both getTools and getTool.
		String url = ((Tool) toolsData.getTools().get(position)).getUrl();
		Intent intent = new Intent(this, WebShow.class);
		intent.putExtra("url", url);
		v.findViewById(R.id.imgNew).setVisibility(View.GONE);
		// The new flag is zeroed before resetItemStatus so that the clicked item no longer counts
		// toward "hasnew".
		toolsData.getTool(position).setNewFlag(0);
		resetItemStatus(position);
		startActivity(intent);
	}
	
	/**
	 * Returns null when ParamStore.extras is unset or lacks the tag; a value stored under the tag
	 * must be a Bitmap or the cast throws.
	 */
	public static Bitmap getCachedBitmap(String tag) {
		if (ParamStore.extras == null) 
			return null;
		if (ParamStore.extras.containsKey(tag)) {
			return (Bitmap)ParamStore.extras.get(tag);
		}
		return null;
	}

	@Override
	protected void onResume() {
		// Three cases follow. With tools and an adapter, the list is refreshed; with tools and no
		// adapter, the adapter and recommendation text are set up once; with no tools, the
		// progress view is shown and request 16 is started with no parameters.
		toolsData = PreferenceCache.loadToolsStatus(this);

		if(toolsData.getTools().size() > 0 && getListAdapter() != null){
			((ToolsAdapter)getListAdapter()).notifyDataSetChanged();
		}else if(toolsData.getTools().size() > 0 && getListAdapter() == null){
			progressView.setVisibility(View.GONE);
			setListAdapter(new ToolsAdapter(this, PracticalTools.this));
			// The info text is shown only when non-null and non-empty; otherwise its view is
			// hidden.
			if(toolsData.getInfo() != null && toolsData.getInfo().length() > 0){
				recommendText.setText(toolsData.getInfo());
			}else{
				recommendText.setVisibility(View.GONE);
			}
		}
		if(toolsData.getTools().size() == 0){
			HashMap<String, String> hashMap = new HashMap<String, String>();
			progressView.setVisibility(View.VISIBLE);
			RequestManager.startUrlRequest(UrlBuilder.buildUrl(16, hashMap), this, this);
		}
		super.onResume();
	}
}
