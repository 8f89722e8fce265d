/*
 * Hosts three tabs, each running its own child activity, in a vertical tab strip, and routes
 * hardware keys between the strip and the tab content. onCreate builds the tabs and styles the
 * strip, and the key handlers then read the shared tabHost, so they depend on onCreate having run.
 * Back returns to the first tab or, from the first tab, opens an exit prompt. Right, center and
 * enter move focus from the focused indicator of the first or second tab into a chosen view inside
 * that tab's content. A tab change hides the soft keyboard.
 */
package com.talvonia.tv;

import android.app.ActivityGroup;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import java.lang.reflect.Field;

import com.talvonia.analytics.PhoneUtils;

public class Main extends ActivityGroup implements TabHost.OnTabChangeListener {
	/**
	 * Created in onCreate and read by the key handlers; index 0 is the MainList tab, 1 Search and
	 * 2 Help, in the order onCreate adds them.
	 */
	TabHost tabHost;

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		int keyCode = event.getKeyCode();
		int action = event.getAction();
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back is acted on only when pressed; a back release falls through to the default
			// branch, fails its key test there and goes to super.
			if (action == KeyEvent.ACTION_DOWN) {
				// From any tab but the first, back only switches to the first tab, so the exit
				// prompt can appear only while the first tab is showing.
				if (tabHost.getCurrentTab() != 0)
					tabHost.setCurrentTab(0);
				else {
					// A cancelable ProgressDialog is the frame for a custom layout; show() comes
					// before setContentView because a ProgressDialog builds its own content when
					// first shown, which would otherwise replace the custom view.
					final ProgressDialog dialog = new ProgressDialog(Main.this,R.style.MyOpaqueActivity);
					dialog.setCancelable(true);
					dialog.show();

					LayoutInflater inflater = LayoutInflater.from(Main.this);
					View view = inflater.inflate(R.layout.alertdialog_nomal, null);

					dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,  ViewGroup.LayoutParams.WRAP_CONTENT));
					
					TextView title = (TextView) view.findViewById(R.id.add_title);
					title.setText("退出航班管家");

					TextView message = (TextView) view.findViewById(R.id.alert_message);
					message.setText(getString(R.string.exitapp));

					// Confirm runs LogoutClickListener and cancel runs ProgressCancelListener,
					// each built with this activity and the dialog.
					Button confirm = (Button) view.findViewById(R.id.Button_OK);
					Button cancel = (Button) view.findViewById(R.id.Button_cancel);
					cancel.setText("否");
					cancel.setOnClickListener(new ProgressCancelListener(Main.this, dialog));
					confirm.setText("是");
					confirm.setOnClickListener(new LogoutClickListener(Main.this, dialog));
				}
				// The press is consumed here so that super does not also process back.
				return true;
			}
		default:
			// Only the release of right, enter or center is handled, and only while the tab
			// indicator itself holds focus, so focus jumps from the strip into the tab's content.
			if ((event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT
					|| event.getKeyCode() == KeyEvent.KEYCODE_ENTER || event
					.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER)
					&& event.getAction() == KeyEvent.ACTION_UP) {
				if ((this.tabHost.getCurrentTab() == 0 || this.tabHost
						.getCurrentTab() == 1)
						&& this.tabHost.getCurrentTabView().isFocused()) {

					View mView = this.tabHost.getCurrentView();
					// On the first tab focus goes to ibtn_his; on the second it goes to the first
					// visible of EditNum and then EditLoc1, falling back to ibtn_his. For example,
					// with EditNum hidden and EditLoc1 shown, EditLoc1 gets focus.
					if (tabHost.getCurrentTab() == 0) {
						mView.findViewById(R.id.ibtn_his).requestFocus();
					} else if (tabHost.getCurrentTab() == 1) {
						View view = mView.findViewById(R.id.EditNum);
						if (view.getVisibility() == View.VISIBLE) {
							view.requestFocus();
						} else {
							view = mView.findViewById(R.id.EditLoc1);
							if (view.getVisibility() == View.VISIBLE) {
								view.requestFocus();
							} else {
								mView.findViewById(R.id.ibtn_his).requestFocus();
							}
						}
					}
					// Returning true ends dispatch here without calling super.
					return true;
				}
			}
			return super.dispatchKeyEvent(event);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_self);
		PhoneUtils.readDeviceInfo(this);
		tabHost = (TabHost) findViewById(R.id.tabhost);
		LayoutInflater inflater = null;
		TabHost.TabSpec tab = null;
		View view = null;
		ImageView img = null;
		TextView text = null;

		// setup with the local activity manager must come before addTab when tab content is an
		// Intent, because the activity group runs each tab's activity.
		tabHost.setup(this.getLocalActivityManager());
		// Each of the three tabs repeats the same steps: inflate the tabwidget layout as the
		// indicator, set its icon and label, and attach the activity to run as content. The order
		// of these blocks fixes the tab indexes that the key handlers test.
		tab = tabHost.newTabSpec("one");
		inflater = LayoutInflater.from(this);
		view = inflater.inflate(R.layout.tabwidget, null);
		img = (ImageView) view.findViewById(R.id.img);
		text = (TextView) view.findViewById(R.id.textview);

		img.setImageResource(R.drawable.mainlist_tab_icon_bg);
		text.setText(this.getString(R.string.Tab1));
		tab.setIndicator(view);

		tab.setContent(new Intent(Main.this, MainList.class));
		tabHost.addTab(tab);
		tab = tabHost.newTabSpec("two");
		inflater = LayoutInflater.from(this);
		view = inflater.inflate(R.layout.tabwidget, null);
		img = (ImageView) view.findViewById(R.id.img);
		text = (TextView) view.findViewById(R.id.textview);

		img.setImageResource(R.drawable.search_tab_icon_bg);
		text.setText(this.getString(R.string.Tab2));
		tab.setIndicator(view);

		tab.setContent(new Intent(Main.this, Search.class));
		tabHost.addTab(tab);


		tab = tabHost.newTabSpec("three");
		inflater = LayoutInflater.from(this);
		view = inflater.inflate(R.layout.tabwidget, null);
		img = (ImageView) view.findViewById(R.id.img);
		text = (TextView) view.findViewById(R.id.textview);
		img.setImageResource(R.drawable.about_tab_icon_bg);
		text.setText(this.getString(R.string.Tab4));
		tab.setIndicator(view);
		tab.setContent(new Intent(Main.this, Help.class));
		tabHost.addTab(tab);
		tabHost.setOnTabChangedListener(this);
		TabWidget tabWidget = tabHost.getTabWidget();
		// With the strip vertical, the layout weights set at the end of this method split its
		// height rather than its width.
		tabWidget.setOrientation(LinearLayout.VERTICAL);
		// Build.VERSION.SDK is the API level as a string. Levels up to ECLAIR_MR1 take the field
		// route and later ones call the setters by reflection; in both branches a failure is only
		// printed and the default strips stay.
		if (Integer.parseInt(Build.VERSION.SDK) <= Build.VERSION_CODES.ECLAIR_MR1) {
			// Older TabWidget has no strip setters, so the private fields are set directly.
			try {
				Field bottomLeftStrip = tabWidget.getClass().getDeclaredField("mBottomLeftStrip");
				Field bottomRightStrip = tabWidget.getClass().getDeclaredField("mBottomRightStrip");
				if (!bottomLeftStrip.isAccessible())
					bottomLeftStrip.setAccessible(true);
				if (!bottomRightStrip.isAccessible())
					bottomRightStrip.setAccessible(true);
				bottomLeftStrip.set(tabWidget, this.getResources().getDrawable(R.drawable.light));
				bottomRightStrip.set(tabWidget, this.getResources().getDrawable(R.drawable.light));
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			try {
				// getMethod throws if the method is absent, and the catch below absorbs that.
				tabWidget.getClass().getMethod("setLeftStripDrawable", Drawable.class).invoke(tabWidget, this.getResources().getDrawable(R.drawable.light));
				tabWidget.getClass().getMethod("setRightStripDrawable", Drawable.class).invoke(tabWidget, this.getResources().getDrawable(R.drawable.light));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		int count = tabWidget.getChildCount();
		// Each indicator gets an equal share of the strip: with three tabs the weight is 1/3 and
		// the height 0, so each takes a third of the height, less its 30-pixel margin on every
		// side. The margins are raw pixels, not dp.
		float weight = 1f / count;
		for (int i = 0; i < count; i++) {
			View v = tabHost.getTabWidget().getChildAt(i);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, weight);
			params.setMargins(30, 30, 30, 30);
			v.setLayoutParams(params);
		}
	}
	
	/**
	 * Same focus hand-off as in dispatchKeyEvent, applied on the key press and only for right and
	 * center, not enter. It runs only for presses that reach super.dispatchKeyEvent and that the
	 * focused view does not consume.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_DPAD_RIGHT || keyCode == KeyEvent.KEYCODE_DPAD_CENTER)
				&& (this.tabHost.getCurrentTab() == 0
					|| this.tabHost.getCurrentTab() == 1
				)
				&& this.tabHost.getCurrentTabView().isFocused()) {
			
			View mView = this.tabHost.getCurrentView(); 
			if (tabHost.getCurrentTab() == 0
			) {
				mView.findViewById(R.id.ibtn_his).requestFocus();
			} else if (tabHost.getCurrentTab() == 1) {
				View view = mView.findViewById(R.id.EditNum);
				if (view.getVisibility() == View.VISIBLE) 
					view.requestFocus();
				else {
					view = mView.findViewById(R.id.EditLoc1);
					if (view.getVisibility() == View.VISIBLE) 
						view.requestFocus();
					else 
						mView.findViewById(R.id.ibtn_his).requestFocus();
				}
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Same hand-off as onKeyDown, applied on the release of right or center.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_DPAD_RIGHT || keyCode == KeyEvent.KEYCODE_DPAD_CENTER)
				&& (this.tabHost.getCurrentTab() == 0
					|| this.tabHost.getCurrentTab() == 1
				)
				&& this.tabHost.getCurrentTabView().isFocused()) {
			
			View mView = this.tabHost.getCurrentView(); 
			if (tabHost.getCurrentTab() == 0
			) {
				mView.findViewById(R.id.ibtn_his).requestFocus();
			} else if (tabHost.getCurrentTab() == 1) {
				View view = mView.findViewById(R.id.EditNum);
				if (view.getVisibility() == View.VISIBLE) 
					view.requestFocus();
				else {
					view = mView.findViewById(R.id.EditLoc1);
					if (view.getVisibility() == View.VISIBLE) 
						view.requestFocus();
					else 
						mView.findViewById(R.id.ibtn_his).requestFocus();
				}
			}
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Runs on each tab switch, including the one back triggers in dispatchKeyEvent.
	 * HIDE_NOT_ALWAYS leaves the keyboard up if it was shown with SHOW_FORCED.
	 */
	@Override
	public void onTabChanged(String tabId) {
		// The window's own token, since getCurrentFocus() returns null when nothing in it has focus.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
	}
}
