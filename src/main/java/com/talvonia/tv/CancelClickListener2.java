/*
 * Closes the flight reminder dialog with cancel() when its cancel button is clicked, without
 * writing anything.
 */
package com.talvonia.tv;

import android.view.View;

final class CancelClickListener2
implements View.OnClickListener
{
  final CalendarReminderDialog2 dialog;

  CancelClickListener2(CalendarReminderDialog2 dialog)
  {
    this.dialog = dialog;
  }

  public final void onClick(View view)
  {
    this.dialog.cancel();
  }
}
