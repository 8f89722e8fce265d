package com.talvonia.tv;

import android.view.View;

/**
 * Sorts the current list by key 4 and records that key in visibleCount before the list redraws.
 */
final class ResultTabSort4Listener implements View.OnClickListener {

	final ResultTab tab;

	ResultTabSort4Listener(ResultTab tab) {
		this.tab = tab;
	}

	@Override
	public final void onClick(View v) {
		tab.outboundList.applyFilter(4);
		tab.visibleCount = 4;
		((ResultListAdapter2) tab.getListAdapter()).notifyDataSetChanged();
	}
}
