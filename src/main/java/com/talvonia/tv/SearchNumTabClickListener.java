package com.talvonia.tv;

import android.view.View;

/**
 * Switches from location mode to number mode and restyles both tabs. Focus always moves to the
 * flight number field.
 */
final class SearchNumTabClickListener implements View.OnClickListener {
    final Search search;

    SearchNumTabClickListener(Search search) {
        this.search = search;
    }

    @Override
    public final void onClick(View v) {
        if (!search.isNumberMode) {
            search.numberSearchButton.setText(R.string.ButtonSearchNum);
            search.numberSearchButton.setTextColor(0xff305d87);
            search.numberSearchButton.setBackgroundDrawable(search
                    .getResources().getDrawable(R.drawable.filled_box4));
            // The flag must change before refreshModeViews so that method sees the new mode.
            search.isNumberMode = !search.isNumberMode;
            search.locationSearchButton
                    .setText(R.string.ButtonSearchLocation);
            search.locationSearchButton.setTextColor(0xffcddade);
            search.locationSearchButton.setBackgroundDrawable(search
                    .getResources().getDrawable(R.drawable.filled_box3));
            search.refreshModeViews();
        }
        search.flightNumberEdit.requestFocus();
    }

}
