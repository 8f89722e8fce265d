/*
 * Restyles the location tab button when its focus changes, mirroring SearchNumTabFocusListener.
 * While focused it shows search_tabbutton_focus in location mode and the _false variant in number
 * mode. Unfocused, it gets filled_box4 in location mode and filled_box3 in number mode.
 */
package com.talvonia.tv;

import android.view.View;

final class SearchLocationTabFocusListener implements View.OnFocusChangeListener {
    final Search search;

    SearchLocationTabFocusListener(Search search) {
        this.search = search;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            if (search.isNumberMode)
                search.mLocationSearchButton
                        .setBackgroundDrawable(search.getResources()
                                .getDrawable(
                                        R.drawable.search_tabbutton_focus_false));
            else
                search.mLocationSearchButton
                        .setBackgroundDrawable(search.getResources()
                                .getDrawable(R.drawable.search_tabbutton_focus));
        } else {
            // These are the drawables the two tab click listeners set, so losing focus restores
            // the selection look.
            if (!search.isNumberMode)
                search.mLocationSearchButton.setBackgroundDrawable(search
                        .getResources().getDrawable(R.drawable.filled_box4));
            else
                search.mLocationSearchButton.setBackgroundDrawable(search
                        .getResources().getDrawable(R.drawable.filled_box3));
        }
    }
}
