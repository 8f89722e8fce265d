package com.talvonia.tv;

import android.os.Message;
import android.view.View;

/**
 * Saves the current list as the outbound leg, marks a return trip and sends message 769 to the
 * tab's handler.
 */
final class ResultTabShowAllListener implements View.OnClickListener {
	final ResultTab resultTab;

	ResultTabShowAllListener(ResultTab resulttab) {
		resultTab = resulttab;
	}

	public final void onClick(View view) {
		resultTab.isReturnTrip = true;
		resultTab.currentDate = resultTab.dateTo;
		// Saved before the message is sent, so the handler sees the outbound list.
		resultTab.outboundList = resultTab.currentList;
		Message message = new Message();
		message.what = 769;
		resultTab.handler.sendMessage(message);
	}
}
