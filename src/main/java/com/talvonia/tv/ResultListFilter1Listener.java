package com.talvonia.tv;

import android.view.View;

/**
 * Applies filter 1 and stores it for later result updates.
 */
final class ResultListFilter1Listener implements View.OnClickListener {
	final ResultList resultList;

	ResultListFilter1Listener(ResultList resultlist) {
		resultList = resultlist;
	}

	public final void onClick(View view) {
		resultList.flightList.applyFilter(1);
		resultList.visibleCount = 1;
		((ResultListAdapter) resultList.getListAdapter()).notifyDataSetChanged();
	}
}
