package com.talvonia.tv;

import android.view.View;

/**
 * Shares the current flight.
 */
final class SearchDetailThirdClickListener implements View.OnClickListener {

	
	final SearchDetail detail;
	SearchDetailThirdClickListener(SearchDetail detail) {
		this.detail = detail;
	}

	@Override
	public final void onClick(View v) {
		detail.shareFlight();
	}

}
