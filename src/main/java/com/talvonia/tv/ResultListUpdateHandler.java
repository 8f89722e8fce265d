/*
 * Refreshes the ResultList screen on the UI thread when a search result arrives. Every message
 * copies currentDate into dateFrom, rewrites the header as month, day, start name and end name,
 * and enables the previous button only when dateFrom is later than today. Message 769 then sorts
 * flightList by sortColumn and shows the list, while 770 shows errorMessage as a toast and hides
 * the list.
 */
package com.talvonia.tv;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.talvonia.analytics.PhoneUtils;

import java.util.Calendar;

final class ResultListUpdateHandler extends Handler {
	final ResultList resultList;

	ResultListUpdateHandler(ResultList resultlist) {
		this.resultList = resultlist;
	}

	public final void handleMessage(Message message) {
		resultList.dateFrom = this.resultList.currentDate;
		// dateFrom is read as eight digits, with the month at characters 4-5 and the day at 6-7;
		// leading zeros are kept.
		String s = this.resultList.dateFrom.substring(4, 6);
		String s1 = this.resultList.dateFrom.substring(6, 8);
		String s2 = (new StringBuilder(String.valueOf(s))).append("月").append(s1).append("日").toString();
		((TextView) resultList.findViewById(R.id.ContentTopText))
				.setText((new StringBuilder(String.valueOf(s2))).append(" ").append(resultList.startName).append(" 至 ").append(resultList.endName).toString());

		Calendar calendar = Calendar.getInstance();
		// Both dates are compared as integers. When today is equal to or after dateFrom, the
		// button is disabled and its text colour and top drawable change.
		if (Integer.parseInt(PhoneUtils.formatDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE))) >= Integer.parseInt(resultList.dateFrom)) {
			this.resultList.prevButton.setTextColor(-6710887);
			resultList.prevButton.setEnabled(false);
			resultList.prevButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.qianyitianhui, 0, 0);
		} else {
			resultList.prevButton.setTextColor(-3286306);
			resultList.prevButton.setEnabled(true);
			resultList.prevButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.qianyitian, 0, 0);
		}
		// Sorts by the chosen column before notifying, so the list shows the sorted results.
		if (message.what == 769) {
			resultList.flightList.applyFilter(resultList.sortColumn);
			resultList.getListView().setVisibility(View.VISIBLE);
			((ResultListAdapter) resultList.getListAdapter()).notifyDataSetChanged();
		} else if (message.what == 770) {
			PhoneUtils.showToast(resultList.errorMessage, resultList.getContext());
			resultList.getListView().setVisibility(View.GONE);
		}
		super.handleMessage(message);
	}
}
