/*
 * Click listener that calls goNextDay on the ResultTab it was given.
 */
package com.talvonia.tv;

import android.view.View;

final class ResultTabSecondButtonListener implements View.OnClickListener {
	final ResultTab resultTab;

	ResultTabSecondButtonListener(ResultTab resulttab) {
		resultTab = resulttab;
	}

	public final void onClick(View view) {
		resultTab.goNextDay();
	}
}
