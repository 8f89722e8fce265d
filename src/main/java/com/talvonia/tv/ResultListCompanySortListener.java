package com.talvonia.tv;

import android.view.View;

/**
 * Sorts the results by airline (column 1) and keeps that column for later result updates.
 */
final class ResultListCompanySortListener implements View.OnClickListener {
	final ResultList resultList;

	ResultListCompanySortListener(ResultList resultlist) {
		resultList = resultlist;
	}

	public final void onClick(View view) {
		// Filter first, then store the column, then notify, so the redraw sees both.
		resultList.flightList.applyFilter(1);
		resultList.sortColumn = 1;
		((ResultListAdapter) resultList.getListAdapter()).notifyDataSetChanged();
	}
}
