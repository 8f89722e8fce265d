package com.talvonia.tv;

import android.os.Message;
import android.view.View;

/**
 * Switches to the outbound leg, puts outboundList into shownList, and then posts 769 so the
 * handler redraws the list and the tabs.
 */
final class ResultTabOutboundClickListener implements View.OnClickListener {

	final ResultTab tab;

	ResultTabOutboundClickListener(ResultTab tab) {
		this.tab = tab;
	}

	@Override
	public final void onClick(View v) {
		// This mirrors the return listener. The outbound leg uses dateFrom and outboundList, and
		// the same message redraws either leg.
		tab.isReturnTrip = false;
		tab.currentDate = tab.dateFrom;
		tab.shownList = tab.outboundList;
		Message msg = new Message();
		msg.what = 769;
		tab.handler.sendMessage(msg);
	}
}
