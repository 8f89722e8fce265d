/*
 * Listener for the no-calendar alert's button whose click does nothing, so pressing it only closes
 * the alert.
 */
package com.talvonia.tv;

import android.content.DialogInterface;

final class EmptyDialogClickListener implements
		DialogInterface.OnClickListener {
	final CalendarReminderDialog dialog;

	EmptyDialogClickListener(CalendarReminderDialog calendarreminderdialog) {
		super();
		this.dialog = calendarreminderdialog;
	}

	public final void onClick(DialogInterface dialoginterface, int i) {
		return;
	}
	
}
