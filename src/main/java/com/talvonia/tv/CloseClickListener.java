/*
 * Click listener that finishes the given Declaration activity when its view is tapped.
 */
package com.talvonia.tv;

import android.view.View;

final class CloseClickListener implements View.OnClickListener {
	final Declaration activity;

	CloseClickListener(Declaration activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.finish();
	}
}
