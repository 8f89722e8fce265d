/*
 * Button handler for the missing-calendar alert; it does nothing itself, so pressing the button
 * only dismisses the alert.
 */
package com.talvonia.tv;

import android.content.DialogInterface;

final class OkClickListener2
implements DialogInterface.OnClickListener
{
  final CalendarReminderDialog2 dialog;

  OkClickListener2(CalendarReminderDialog2 dialog)
  {
    this.dialog = dialog;
  }

  public final void onClick(DialogInterface dialogInterface, int which)
  {
  }
}
