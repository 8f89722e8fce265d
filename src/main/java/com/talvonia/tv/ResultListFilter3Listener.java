package com.talvonia.tv;

import android.view.View;

/**
 * Applies filter 3 and stores it, so later result updates keep using it.
 */
final class ResultListFilter3Listener implements android.view.View.OnClickListener {
	final ResultList resultList;

	ResultListFilter3Listener(ResultList resultlist) {
		resultList = resultlist;
	}

	public final void onClick(View view) {
		resultList.flightList.applyFilter(3);
		resultList.visibleCount = 3;
		((ResultListAdapter) resultList.getListAdapter()).notifyDataSetChanged();
	}
}
