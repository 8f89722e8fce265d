package com.talvonia.tv;

import android.view.View;

import com.talvonia.analytics.PhoneUtils;

/**
 * Handles OK by writing the calendar event for the current SDK level; the confirmation is shown
 * only when that insert succeeds, and the dialog is cancelled either way.
 */
final class OkClickListener implements View.OnClickListener{

	final CalendarReminderDialog dialog;

	OkClickListener(CalendarReminderDialog calendarreminderdialog) {
		super();
		dialog = calendarreminderdialog;
	}

	public final void onClick(View view) {
		int versionNum = PhoneUtils.getSdkVersion();
		if (this.dialog.addCalendarEvent(versionNum))
			dialog.showConfirmDialog();

		dialog.cancel();
	}

}
