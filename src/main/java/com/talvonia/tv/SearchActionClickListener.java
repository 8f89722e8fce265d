/*
 * Runs the search for the current mode: by flight number when search.isNumberMode is set,
 * otherwise by location.
 */
package com.talvonia.tv;

import android.view.View;

final class SearchActionClickListener implements View.OnClickListener {
	final Search search;

	SearchActionClickListener(Search search) {
		this.search = search;
	}

	@Override
	public final void onClick(View v) {
		if (search.isNumberMode)
			Search.searchByNumber(search);
		else
			Search.searchByLocation(search);
	}
}
