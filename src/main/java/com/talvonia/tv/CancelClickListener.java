/*
 * Cancels the reminder dialog it was built with when its view is clicked, closing it without
 * adding any event.
 */
package com.talvonia.tv;

import android.view.View;

final class CancelClickListener implements View.OnClickListener{

	final CalendarReminderDialog dialog;

	CancelClickListener(CalendarReminderDialog calendarreminderdialog) {
		this.dialog = calendarreminderdialog;
	}

	@Override
	public final void onClick(View view) {
		dialog.cancel();
	}

}
