package com.talvonia.tv;

import android.os.Message;
import android.view.View;

/**
 * Shows the return leg: marks a return trip, puts returnList into shownList and sends message 769
 * to the tab's handler.
 */
final class ResultTabReturnClickListener implements View.OnClickListener {
	final ResultTab resultTab;

	ResultTabReturnClickListener(ResultTab resulttab) {
		resultTab = resulttab;
	}

	public final void onClick(View view) {
		// The flag and date switch with the list, so a return leg always shows with dateTo.
		resultTab.isReturnTrip = true;
		resultTab.currentDate = resultTab.dateTo;
		// Set before the message is sent, so the redraw shows the return list.
		resultTab.shownList = resultTab.returnList;
		Message message = new Message();
		message.what = 769;
		resultTab.handler.sendMessage(message);
	}
}
