/*
 * Recomputes the reminder time on every change to the hour or minute offset field. onTextChanged
 * first makes the warning text visible, then updateRemindText hides it again unless the new
 * reminder time lies in the past.
 */
package com.talvonia.tv;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

final class TimeTextWatcher
implements TextWatcher
{
  final CalendarReminderDialog2 dialog;

  TimeTextWatcher(CalendarReminderDialog2 dialog)
  {
    this.dialog = dialog;
  }

  public final void afterTextChanged(Editable editable)
  {
  }

  public final void beforeTextChanged(CharSequence text, int start, int count, int after)
  {
  }

  public final void onTextChanged(CharSequence text, int start, int before, int count)
  {
    this.dialog.remindText.setVisibility(View.VISIBLE);
    String startTime = this.dialog.startTimeText.getText().toString();
    String hours = this.dialog.hoursEdit.getText().toString();
    String minutes = this.dialog.minutesEdit.getText().toString();
    // An emptied field counts as 0; a non-numeric entry makes calcRemindDate throw.
    String remindTime = CalendarReminderDialog2.formatDateTime(this.dialog.calcRemindDate(startTime, hours, minutes));
    this.dialog.updateRemindText(remindTime);
  }
}
