/*
 * Redraws the result screen on each message. It first enables or disables prevButton by comparing
 * today with the shown leg's date. Code 769 then shows and refreshes the list, and 770 hides it
 * and toasts tab.errorMessage. After that, for every code, it styles both leg buttons and writes
 * the header for the active leg.
 */
package com.talvonia.tv;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.talvonia.analytics.PhoneUtils;

import java.util.Calendar;

final class ResultTabHandler extends Handler {

	final ResultTab tab;

	ResultTabHandler(ResultTab tab) {
		this.tab = tab;
	}

	@Override
	public final void handleMessage(Message msg) {
		String d2;
		if (tab.isReturnTrip)
			d2 = tab.dateTo;
		else
			d2 = tab.dateFrom;
		Calendar now = Calendar.getInstance();
		// Both sides are compared as integers, so dates must be digit strings that sort
		// numerically in calendar order, such as the yyyyMMdd layout the header slicing below
		// expects. A non-numeric date throws NumberFormatException.
		int d1 = Integer.parseInt(PhoneUtils.formatDate(
				now.get(Calendar.YEAR), now.get(Calendar.MONTH),
				now.get(Calendar.DAY_OF_MONTH)));
		// The "previous day" button is disabled once the shown date is today or earlier
		if (d1 >= Integer.parseInt(d2)) {
			tab.prevButton.setTextColor(0xff999999);
			tab.prevButton.setEnabled(false);
			tab.prevButton.setFocusable(false);
			tab.prevButton.setCompoundDrawablesWithIntrinsicBounds(0,
					R.drawable.qianyitianhui, 0, 0);
		} else {
			tab.prevButton.setTextColor(0xffcddade);
			tab.prevButton.setEnabled(true);
			tab.prevButton.setFocusable(true);
			tab.prevButton.setCompoundDrawablesWithIntrinsicBounds(0,
					R.drawable.qianyitian, 0, 0);
		}
		if (msg.what == 769) {
			tab.getListView().setVisibility(View.VISIBLE);
			((ResultTabAdapter) tab.getListAdapter()).notifyDataSetChanged();
		} else if (msg.what == 770) {
			PhoneUtils.showToast(tab.errorMessage, tab.getContext());
			tab.getListView().setVisibility(View.GONE);
		}
		if (tab.isReturnTrip) {
			// On the return leg, backButton gets the selected color and filled_box4 while toButton
			// gets the unselected ones. The else branch mirrors this for the outbound leg.
			tab.backButton.setTextColor(0xff305d87);
			tab.backButton.setBackgroundDrawable(tab.getResources().getDrawable(
					R.drawable.filled_box4));
			tab.toButton.setTextColor(0xffcddade);
			tab.toButton.setBackgroundDrawable(tab.getResources().getDrawable(
					R.drawable.filled_box3));
			tab.toButton.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.tab_q_icon_false, 0, 0, 0);
			tab.backButton.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.tab_f_icon_true, 0, 0, 0);
			// The date must be at least eight characters. A value ending in 0315 gives month "03"
			// and day "15", so the header starts "03月15日".
			String month = tab.dateTo.substring(4, 6);
			String day = tab.dateTo.substring(6, 8);
			String result = month + "月" + day + "日";
			((TextView) tab.findViewById(R.id.ContentTopText))
					.setText(result + " " + tab.endName + " 至 " + tab.startName);
		} else {
			tab.toButton.setTextColor(0xff305d87);
			tab.toButton.setBackgroundDrawable(tab.getResources().getDrawable(
					R.drawable.filled_box4));
			tab.backButton.setTextColor(0xffcddade);
			tab.backButton.setBackgroundDrawable(tab.getResources().getDrawable(
					R.drawable.filled_box3));
			tab.toButton.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.tab_q_icon_true, 0, 0, 0);
			tab.backButton.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.tab_f_icon_false, 0, 0, 0);
			String month = tab.dateFrom.substring(4, 6);
			String day = tab.dateFrom.substring(6, 8);
			String result = month + "月" + day + "日";
			((TextView) tab.findViewById(R.id.ContentTopText))
					.setText(result + " " + tab.startName + " 至 " + tab.endName);
		}
		super.handleMessage(msg);
	}
}
