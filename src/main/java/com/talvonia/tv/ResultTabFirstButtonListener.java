/*
 * Click listener that calls goPreviousDay on the ResultTab it was given.
 */
package com.talvonia.tv;

import android.view.View;

final class ResultTabFirstButtonListener implements View.OnClickListener {
	final ResultTab resultTab;

	ResultTabFirstButtonListener(ResultTab resulttab) {
		resultTab = resulttab;

	}

	public final void onClick(View view) {
		resultTab.goPreviousDay();
	}
}
