package com.talvonia.tv;

import android.content.SharedPreferences;
import android.view.View;

final class LoadStatusClickListener implements View.OnClickListener {
	final Declaration activity;

	LoadStatusClickListener(Declaration activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		// Mode 3 is the legacy world-readable and world-writable flag combination.
		SharedPreferences pre = activity.getSharedPreferences("loadstatus", 3);
		SharedPreferences.Editor editor = pre.edit();
		// Stored with commit before leaving, so the flag is on disk before the next screen opens.
		editor.putString("Istatus", "yes");
		editor.commit();
		activity.openMainAndFinish();
	}
}
