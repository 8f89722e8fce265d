package com.talvonia.tv;

import android.view.View;

/**
 * Sorts the current list by airline (column 1) and records that column in sortColumn before the
 * list redraws.
 */
final class ResultTabCompanySortListener implements View.OnClickListener {

	final ResultTab tab;

	ResultTabCompanySortListener(ResultTab tab) {
		this.tab = tab;
	}

	@Override
	public final void onClick(View v) {
		// Sort before notifyDataSetChanged, otherwise the redraw shows the old order with the new
		// column marked.
		tab.shownList.applyFilter(1);
		tab.sortColumn = 1;
		((ResultTabAdapter) tab.getListAdapter()).notifyDataSetChanged();
	}
}
