package com.talvonia.tv;

import android.view.View;

/**
 * Sorts the current list by key 1 and records that key in visibleCount before the list redraws.
 */
final class ResultTabSort1Listener implements View.OnClickListener {

	final ResultTab tab;

	ResultTabSort1Listener(ResultTab tab) {
		this.tab = tab;
	}

	@Override
	public final void onClick(View v) {
		tab.outboundList.applyFilter(1);
		tab.visibleCount = 1;
		((ResultListAdapter2) tab.getListAdapter()).notifyDataSetChanged();
	}
}
