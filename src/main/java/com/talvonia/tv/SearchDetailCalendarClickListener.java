/*
 * Opens the screen's calendar dialog on click, leaving all the work to
 * SearchDetail.showCalendarDialog.
 */
package com.talvonia.tv;

import android.view.View;

final class SearchDetailCalendarClickListener implements View.OnClickListener {

	
	final SearchDetail detail;
	SearchDetailCalendarClickListener(SearchDetail detail) {
		this.detail = detail;
	}

	@Override
	public final void onClick(View v) {
		detail.showCalendarDialog();
	}

}
