/*
 * Reloads the detail screen on click by calling SearchDetail.refresh; it does no work of its own.
 */
package com.talvonia.tv;

import android.view.View;

final class SearchDetailRefreshClickListener implements View.OnClickListener {

	
	final SearchDetail detail;
	SearchDetailRefreshClickListener(SearchDetail detail) {
		this.detail = detail;
	}

	@Override
	public final void onClick(View v) {
		detail.refresh();
	}
}
