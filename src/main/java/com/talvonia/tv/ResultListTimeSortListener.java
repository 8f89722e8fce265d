package com.talvonia.tv;

import android.view.View;

/**
 * Sorts the results by departure time (column 4) and keeps that column for later result updates.
 */
final class ResultListTimeSortListener implements View.OnClickListener {
	final ResultList resultList;

	ResultListTimeSortListener(ResultList resultlist) {
		resultList = resultlist;
	}

	public final void onClick(View view) {
		// Filter first, then store the column, then notify, so the redraw sees the new order.
		resultList.flightList.applyFilter(4);
		resultList.sortColumn = 4;
		((ResultListAdapter) resultList.getListAdapter()).notifyDataSetChanged();
	}
}
