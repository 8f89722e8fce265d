/*
 * Restyles toButton when its focus changes. While focused it shows search_tabbutton_focus on the
 * outbound leg and the _false variant on the return leg. Unfocused, it gets filled_box4 when the
 * outbound leg is active and filled_box3 otherwise, the same drawables ResultTabHandler sets.
 */
package com.talvonia.tv;

import android.view.View;

final class ResultTabFirstTabFocusListener implements View.OnFocusChangeListener {

	final ResultTab tab;

	ResultTabFirstTabFocusListener(ResultTab tab) {
		this.tab = tab;
	}

	@Override
	public final void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			if (!tab.isReturnTrip) {
				tab.toButton.setBackgroundDrawable(tab.getResources()
						.getDrawable(R.drawable.search_tabbutton_focus));
			} else
				tab.toButton.setBackgroundDrawable(tab.getResources()
						.getDrawable(R.drawable.search_tabbutton_focus_false));
		} else {
			if (!tab.isReturnTrip)
				tab.toButton.setBackgroundDrawable(tab.getResources()
						.getDrawable(R.drawable.filled_box4));
			else
				tab.toButton.setBackgroundDrawable(tab.getResources()
						.getDrawable(R.drawable.filled_box3));
		}
	}
}
