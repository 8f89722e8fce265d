package com.talvonia.tv;

import android.view.View;

/**
 * Selects city slot 0.
 */
final class SearchTabZeroClickListener implements View.OnClickListener {
	final Search search;

	SearchTabZeroClickListener(Search search) {
		this.search = search;
	}

	@Override
	public final void onClick(View v) {
		Search.openLocationList(search, 0);
	}

}
