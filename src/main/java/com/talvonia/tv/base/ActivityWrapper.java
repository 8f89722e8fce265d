/*
 * Activity base that starts an analytics session on resume when MyApp.enabled is false. On each
 * pause, it schedules an ActivityBackgroundCheck to end the session if the app has left the
 * foreground.
 */
package com.talvonia.tv.base;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import com.talvonia.analytics.Analytics;
import com.talvonia.tv.MyApp;

public class ActivityWrapper extends Activity {

	private Handler handler = null;
	private Runnable exitCheck = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onPause() {

		if ((this.handler == null) || (this.exitCheck == null)) {
			this.handler = new Handler();
			this.exitCheck = new ActivityBackgroundCheck(this);
		}
		// Removing first keeps one pending check and restarts its one-second delay.
		this.handler.removeCallbacks(this.exitCheck);
		this.handler.postDelayed(this.exitCheck, 1000L);

		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (MyApp.enabled == false) {
			Analytics.startSession(this);
			MyApp.enabled = true;
		}
	}
}
