package com.talvonia.tv;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.talvonia.analytics.Analytics;
import com.talvonia.analytics.CityTableLoader;

/**
 * The launcher: fills the city table and opens the analytics session, then after a short splash
 * opens Main, or the Declaration until the user has agreed to it.
 */
public class Loading extends Activity {
	final LoadingHandler handler = new LoadingHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		new CityTableLoader().execute(getApplicationContext());
		Analytics.startSession(this);
		// Marks the session as active so a screen's onResume does not start a second one.
		MyApp.enabled = true;
		// Keeps the splash up for 1500 ms; the message "what" is 0.
		handler.sendEmptyMessageDelayed(0, 1500);
	}

	final void onLoadFinished() {
		// Only the exact value "yes" opens Main; any other or missing value shows the Declaration.
		String status = getSharedPreferences("loadstatus", MODE_PRIVATE).getString("Istatus", "");
		startActivity(new Intent(this, "yes".equals(status) ? Main.class : Declaration.class));
		// Finishing keeps the splash out of the back stack.
		finish();
	}
}
