package com.talvonia.tv;

import android.view.View;

/**
 * Sorts the current list by price (column 3) and records that column in sortColumn before the
 * list redraws.
 */
final class ResultTabPriceSortListener implements View.OnClickListener {

	final ResultTab tab;

	ResultTabPriceSortListener(ResultTab tab) {
		this.tab = tab;
	}

	@Override
	public final void onClick(View v) {
		// Sort before notifyDataSetChanged, otherwise the redraw shows the old order with the new
		// column marked.
		tab.shownList.applyFilter(3);
		tab.sortColumn = 3;
		((ResultTabAdapter) tab.getListAdapter()).notifyDataSetChanged();
	}
}
