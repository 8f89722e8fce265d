/*
 * Clears the flight-number field on every message, whatever its code, on the thread of the looper
 * this handler was bound to.
 */
package com.talvonia.tv;

import android.os.Handler;
import android.os.Message;
import android.widget.EditText;

final class SearchClearHandler extends Handler {
    final Search search;

    SearchClearHandler(Search search) {
        this.search = search;
    }

    @Override
    public final void handleMessage(Message msg) {
        ((EditText) search.mFlightNumberEdit).setText("");
    }
}
