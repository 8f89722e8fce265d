/*
 * Opens help on click by calling Search.openHelp, holding no state of its own.
 */
package com.talvonia.tv;

import android.view.View;

final class SearchHelpClickListener implements View.OnClickListener {


	final Search search;

	SearchHelpClickListener(Search search) {
		this.search = search;
	}

	@Override
	public final void onClick(View v) {
		search.openHelp();
	}

}
