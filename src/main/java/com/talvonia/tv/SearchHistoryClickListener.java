/*
 * Shows the search history on click through Search.showHistory; it holds only its screen.
 */
package com.talvonia.tv;

import android.view.View;

final class SearchHistoryClickListener implements View.OnClickListener {

	final Search search;

	SearchHistoryClickListener(Search search) {
		this.search = search;
	}

	@Override
	public final void onClick(View v) {
		search.showHistory();
	}

}
