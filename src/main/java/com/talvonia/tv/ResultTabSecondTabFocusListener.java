/*
 * Restyles backButton when its focus changes. While focused it shows search_tabbutton_focus on the
 * return leg and the _false variant on the outbound leg. Unfocused, it gets filled_box4 when the
 * return leg is active and filled_box3 otherwise, the same drawables ResultTabHandler sets.
 */
package com.talvonia.tv;

import android.view.View;

final class ResultTabSecondTabFocusListener implements View.OnFocusChangeListener {

	final ResultTab tab;

	ResultTabSecondTabFocusListener(ResultTab tab) {
		this.tab = tab;
	}

	@Override
	public final void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			if (!tab.isReturnTrip)
				tab.backButton.setBackgroundDrawable(tab.getResources()
						.getDrawable(R.drawable.search_tabbutton_focus_false));
			else
				tab.backButton
						.setBackgroundDrawable(tab.getResources().getDrawable(
								R.drawable.search_tabbutton_focus));
		} else if (tab.isReturnTrip)
			tab.backButton.setBackgroundDrawable(tab.getResources()
					.getDrawable(R.drawable.filled_box4));
		else
			tab.backButton.setBackgroundDrawable(tab.getResources()
					.getDrawable(R.drawable.filled_box3));
	}
}
