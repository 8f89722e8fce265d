package com.talvonia.tv;

import android.view.View;

/**
 * Sorts the current list by departure time (column 4) and records that column in sortColumn before the
 * list redraws.
 */
final class ResultTabTimeSortListener implements View.OnClickListener {

	final ResultTab tab;

	ResultTabTimeSortListener(ResultTab tab) {
		this.tab = tab;
	}

	@Override
	public final void onClick(View v) {
		// Sort before notifyDataSetChanged, otherwise the redraw shows the old order with the new
		// column marked.
		tab.shownList.applyFilter(4);
		tab.sortColumn = 4;
		((ResultTabAdapter) tab.getListAdapter()).notifyDataSetChanged();
	}
}
