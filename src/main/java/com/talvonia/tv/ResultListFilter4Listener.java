package com.talvonia.tv;

import android.view.View;

/**
 * Applies filter 4 and stores it for later result updates.
 */
final class ResultListFilter4Listener implements View.OnClickListener {
	final ResultList resultList;

	ResultListFilter4Listener(ResultList resultlist) {
		resultList = resultlist;
	}

	public final void onClick(View view) {
		resultList.flightList.applyFilter(4);
		resultList.visibleCount = 4;
		((ResultListAdapter) resultList.getListAdapter()).notifyDataSetChanged();
	}
}
