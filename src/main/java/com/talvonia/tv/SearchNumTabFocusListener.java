/*
 * Restyles the number tab button when its focus changes, mirroring SearchLocationTabFocusListener.
 * While focused it shows search_tabbutton_focus in number mode and the _false variant in location
 * mode. Unfocused, it gets filled_box4 in number mode and filled_box3 in location mode.
 */
package com.talvonia.tv;

import android.view.View;

final class SearchNumTabFocusListener implements View.OnFocusChangeListener {
    final Search search;

    SearchNumTabFocusListener(Search search) {
        this.search = search;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            if (search.isNumberMode)
                search.mNumberSearchButton.setBackgroundDrawable(search
                        .getResources().getDrawable(
                                R.drawable.search_tabbutton_focus));
            else
                search.mNumberSearchButton
                        .setBackgroundDrawable(search.getResources()
                                .getDrawable(
                                        R.drawable.search_tabbutton_focus_false));
        } else {
            // These are the drawables the two tab click listeners set, so losing focus restores
            // the selection look.
            if (search.isNumberMode)
                search.mNumberSearchButton.setBackgroundDrawable(search
                        .getResources().getDrawable(R.drawable.filled_box4));
            else
                search.mNumberSearchButton.setBackgroundDrawable(search
                        .getResources().getDrawable(R.drawable.filled_box3));
        }
    }
}
