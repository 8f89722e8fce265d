package com.talvonia.tv;

import android.os.Handler;
import android.os.Message;

import com.talvonia.analytics.PhoneUtils;

/**
 * Shows callBackMess as a toast only for code 770. Other codes are ignored.
 */
final class SearchErrorHandler extends Handler {
    final Search search;

    SearchErrorHandler(Search search) {
        this.search = search;
    }

    @Override
    public final void handleMessage(Message msg) {
        if (msg.what == 770) {
            PhoneUtils.showToast(search.callBackMess, search.getContext());
        }
        super.handleMessage(msg);
    }
}
