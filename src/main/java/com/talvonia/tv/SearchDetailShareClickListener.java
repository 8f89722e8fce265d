/*
 * Shares the shown flight on click through SearchDetail.shareFlight, keeping no state beyond its
 * screen.
 */
package com.talvonia.tv;

import android.view.View;

final class SearchDetailShareClickListener implements View.OnClickListener {

	
	final SearchDetail detail;
	SearchDetailShareClickListener(SearchDetail detail) {
		this.detail = detail;
	}

	@Override
	public final void onClick(View v) {
		detail.shareFlight();
	}

}
