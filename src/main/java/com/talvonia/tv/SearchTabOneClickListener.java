package com.talvonia.tv;

import android.view.View;

/**
 * Selects city slot 1.
 */
final class SearchTabOneClickListener implements View.OnClickListener {
	final Search search;

	SearchTabOneClickListener(Search search) {
		this.search = search;
	}

	@Override
	public final void onClick(View v) {
		Search.openLocationList(search, 1);
	}

}
