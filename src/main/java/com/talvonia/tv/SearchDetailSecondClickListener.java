package com.talvonia.tv;

import android.view.View;

/**
 * Reloads the flight details.
 */
final class SearchDetailSecondClickListener implements View.OnClickListener {

	
	final SearchDetail detail;
	SearchDetailSecondClickListener(SearchDetail detail) {
		this.detail = detail;
	}

	@Override
	public final void onClick(View v) {
		detail.refresh();
	}
}
