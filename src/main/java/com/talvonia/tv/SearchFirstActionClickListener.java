package com.talvonia.tv;

import android.view.View;

/**
 * Opens the search history.
 */
final class SearchFirstActionClickListener implements View.OnClickListener {

	final Search search;

	SearchFirstActionClickListener(Search search) {
		this.search = search;
	}

	@Override
	public final void onClick(View v) {
		search.showHistory();
	}

}
