/*
 * Opens the location list on click with selector 0; the end-city listener passes 1 to the same
 * method.
 */
package com.talvonia.tv;

import android.view.View;

final class SearchStartCityClickListener implements View.OnClickListener {
	final Search search;

	SearchStartCityClickListener(Search search) {
		this.search = search;
	}

	@Override
	public final void onClick(View v) {
		Search.openLocationList(search, 0);
	}

}
