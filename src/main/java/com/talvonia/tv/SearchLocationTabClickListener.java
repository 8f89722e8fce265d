package com.talvonia.tv;

import android.view.View;

/**
 * Switches from number mode to location mode and restyles both tabs. Focus always moves to the
 * start city, even when already in location mode.
 */
final class SearchLocationTabClickListener implements View.OnClickListener {

	final Search search;

	SearchLocationTabClickListener(Search search) {
		this.search = search;
	}

	@Override
	public final void onClick(View v) {
		if (search.isNumberMode) {
			search.locationSearchButton.setText(R.string.ButtonSearchLocation);
			search.locationSearchButton.setTextColor(0xff305d87);
			search.locationSearchButton.setBackgroundDrawable(search
					.getResources().getDrawable(R.drawable.filled_box4));
			// The flag must change before refreshModeViews so that method sees the new mode.
			search.isNumberMode = !search.isNumberMode;
			search.numberSearchButton.setText(R.string.ButtonSearchNum);
			search.numberSearchButton.setTextColor(0xffcddade);
			search.numberSearchButton.setBackgroundDrawable(search
					.getResources().getDrawable(R.drawable.filled_box3));
			search.refreshModeViews();
		}
		search.startCityView.requestFocus();
	}

}
