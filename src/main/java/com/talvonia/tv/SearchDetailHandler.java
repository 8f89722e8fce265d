/*
 * Updates the flight detail screen from messages. Code 770 toasts detail.callbackText, and every
 * other code rebinds the views through detail.bindViews. A success can therefore use any code
 * except 770.
 */
package com.talvonia.tv;

import android.os.Handler;
import android.os.Message;

import com.talvonia.analytics.PhoneUtils;

final class SearchDetailHandler extends Handler {
    final SearchDetail detail;

    SearchDetailHandler(SearchDetail detail) {
        this.detail = detail;
    }

    @Override
    public final void handleMessage(Message msg) {
        if (msg.what == 770)
            PhoneUtils.showToast(detail.callbackText, detail.getContext());
        else
            detail.bindViews();
        super.handleMessage(msg);
    }
}
