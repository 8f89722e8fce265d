package com.talvonia.tv;

import android.view.View;

/**
 * Sorts the current list by key 3 and records that key in visibleCount so the adapter redraws in
 * that order.
 */
final class ResultTabSort3Listener implements View.OnClickListener {

	final ResultTab tab;

	ResultTabSort3Listener(ResultTab tab) {
		this.tab = tab;
	}

	@Override
	public final void onClick(View v) {
		tab.outboundList.applyFilter(3);
		tab.visibleCount = 3;
		((ResultListAdapter2) tab.getListAdapter()).notifyDataSetChanged();
	}
}
