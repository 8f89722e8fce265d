/*
 * Switches the search screen to number mode when clicked in location mode. The number button takes
 * the selected text and colors and the flag flips. The location button then takes the unselected
 * colors, and refresh redraws. In number mode the click only moves focus.
 */
package com.talvonia.tv;

import android.view.View;

final class SearchNumTabClickListener implements View.OnClickListener {
    final Search search;

    SearchNumTabClickListener(Search search) {
        this.search = search;
    }

    @Override
    public final void onClick(View v) {
        if (!search.isNumberMode) {
            search.mNumberSearchButton.setText(R.string.ButtonSearchNum);
            search.mNumberSearchButton.setTextColor(0xff305d87);
            search.mNumberSearchButton.setBackgroundDrawable(search
                    .getResources().getDrawable(R.drawable.filled_box4));
            // The flag must change before refresh so that method sees the new mode.
            search.isNumberMode = !search.isNumberMode;
            search.mLocationSearchButton
                    .setText(R.string.ButtonSearchLocation);
            search.mLocationSearchButton.setTextColor(0xffcddade);
            search.mLocationSearchButton.setBackgroundDrawable(search
                    .getResources().getDrawable(R.drawable.filled_box3));
            search.refresh();
        }
        // Focus moves to the flight-number field on every click, whether or not the mode changed.
        search.mFlightNumberEdit.requestFocus();
    }

}
