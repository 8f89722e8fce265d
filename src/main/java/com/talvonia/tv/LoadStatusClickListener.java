/*
 * On click, stores "yes" under Istatus in the private loadstatus preferences, then calls
 * openMainAndFinish on the activity.
 */
package com.talvonia.tv;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

final class LoadStatusClickListener implements View.OnClickListener {
	final Declaration activity;

	LoadStatusClickListener(Declaration activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		SharedPreferences pre = activity.getSharedPreferences("loadstatus", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pre.edit();
		editor.putString("Istatus", "yes");
		// commit writes synchronously, so the flag is stored before the activity moves on.
		editor.commit();
		activity.openMainAndFinish();
	}
}
