/*
 * Recomputes the reminder on every edit to the hour or minute field: it makes the reminder line
 * visible, rebuilds the time from the dialog's start text and both fields through findDate and
 * getDate, then lets updateRemindText show it and enable or disable OK.
 */
package com.talvonia.tv;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

final class DialogTextWatcher implements TextWatcher{

	final CalendarReminderDialog dialog;

	DialogTextWatcher(CalendarReminderDialog calendarreminderdialog) {
		super();
		this.dialog = calendarreminderdialog;
	}

	public final void afterTextChanged(Editable arg0) {}

	public final void beforeTextChanged(CharSequence arg0, int arg1, int arg2,int arg3) {}

	public final void onTextChanged(CharSequence arg0, int arg1, int arg2,int arg3) {
			this.dialog.remindView.setVisibility(View.VISIBLE);
			String str = this.dialog.startTimeView.getText().toString();
			String str2 = this.dialog.hoursEdit.getText().toString();
			String str3 = this.dialog.minutesEdit.getText().toString();
			String dateStr = CalendarReminderDialog.getDate(this.dialog.findDate(str,str2,str3));
			this.dialog.updateRemindText(dateStr);
	}
}
