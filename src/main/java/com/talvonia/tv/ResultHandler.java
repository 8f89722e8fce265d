/*
 * Shows the detail screen's errorMessage as a toast when a message with code 770 arrives; every
 * message then goes on to the default Handler processing.
 */
package com.talvonia.tv;

import android.os.Handler;
import android.os.Message;

import com.talvonia.analytics.PhoneUtils;

final class ResultHandler extends Handler {
	final ResultDetail detail;

	ResultHandler(ResultDetail detail) {
		this.detail = detail;
	}

	public final void handleMessage(Message message) {
		if (message.what == 770) {
			PhoneUtils.showToast(this.detail.errorMessage,
					this.detail.getContext());
		}
		super.handleMessage(message);
	}
}
