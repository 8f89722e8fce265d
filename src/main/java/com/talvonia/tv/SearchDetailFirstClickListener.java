package com.talvonia.tv;

import android.view.View;

/**
 * Opens the calendar dialog.
 */
final class SearchDetailFirstClickListener implements View.OnClickListener {

	
	final SearchDetail detail;
	SearchDetailFirstClickListener(SearchDetail detail) {
		this.detail = detail;
	}

	@Override
	public final void onClick(View v) {
		detail.showCalendarDialog();
	}

}
