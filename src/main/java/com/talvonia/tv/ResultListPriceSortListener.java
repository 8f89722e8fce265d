package com.talvonia.tv;

import android.view.View;

/**
 * Sorts the results by price (column 3) and keeps that column for later result updates.
 */
final class ResultListPriceSortListener implements View.OnClickListener {
	final ResultList resultList;

	ResultListPriceSortListener(ResultList resultlist) {
		resultList = resultlist;
	}

	public final void onClick(View view) {
		// Filter first, then store the column, then notify, so the redraw sees both.
		resultList.flightList.applyFilter(3);
		resultList.sortColumn = 3;
		((ResultListAdapter) resultList.getListAdapter()).notifyDataSetChanged();
	}
}
