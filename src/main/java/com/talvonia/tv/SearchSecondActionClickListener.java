package com.talvonia.tv;

import android.view.View;

/**
 * Opens the help screen.
 */
final class SearchSecondActionClickListener implements View.OnClickListener {


	final Search search;

	SearchSecondActionClickListener(Search search) {
		this.search = search;
	}

	@Override
	public final void onClick(View v) {
		search.openHelp();
	}

}
