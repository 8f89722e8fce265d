/*
 * Click listener that calls goPreviousDay on the ResultList it was given.
 */
package com.talvonia.tv;

import android.view.View;

final class ResultListFirstButtonListener implements View.OnClickListener {
	final ResultList resultList;

	ResultListFirstButtonListener(ResultList resultlist) {
		resultList = resultlist;
	}

	public final void onClick(View view) {
		resultList.goPreviousDay();
	}
}
