/*
 * Opens the location list on click with selector 1; the start-city listener passes 0.
 */
package com.talvonia.tv;

import android.view.View;

final class SearchEndCityClickListener implements View.OnClickListener {
	final Search search;

	SearchEndCityClickListener(Search search) {
		this.search = search;
	}

	@Override
	public final void onClick(View v) {
		Search.openLocationList(search, 1);
	}

}
