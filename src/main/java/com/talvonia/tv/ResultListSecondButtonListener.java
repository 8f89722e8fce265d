/*
 * Click listener that calls goNextDay on the ResultList it was given.
 */
package com.talvonia.tv;

import android.view.View;

final class ResultListSecondButtonListener implements View.OnClickListener {
	final ResultList resultList;

	ResultListSecondButtonListener(ResultList resultlist) {
		resultList = resultlist;
	}

	public final void onClick(View view) {
		resultList.goNextDay();
	}
}
