/*
 * Handles the confirm button: tries to insert the calendar event for the device's SDK level, shows
 * the summary only if that succeeded, and closes the reminder dialog in either case.
 */
package com.talvonia.tv;

import android.view.View;

import com.talvonia.analytics.PhoneUtils;

final class ConfirmClickListener2
implements View.OnClickListener
{
  final CalendarReminderDialog2 dialog;

  ConfirmClickListener2(CalendarReminderDialog2 dialog)
  {
    this.dialog = dialog;
  }

  public final void onClick(View view)
  {
    int sdkVersion = PhoneUtils.getSdkVersion();
    if (this.dialog.insertCalendarEvent(sdkVersion))
      this.dialog.showConfirm();
    this.dialog.cancel();
  }
}
