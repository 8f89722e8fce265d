/*
 * Switches the reminder dialog between pickup (pick) and drop-off (send) mode. For either button
 * it relabels the time row, resets the title to the flight's value plus the mode suffix with the
 * cursor at its end, rebuilds the start time and recomputes the reminder with the current hour and
 * minute offsets, so the warning and the confirm button follow the new start time. Any edits the
 * user made to the title are overwritten.
 */
package com.talvonia.tv;

import android.view.View;

final class RadioClickListener
implements View.OnClickListener
{
  final CalendarReminderDialog2 dialog;

  RadioClickListener(CalendarReminderDialog2 dialog)
  {
    this.dialog = dialog;
  }

  public final void onClick(View view)
  {
    String startTime;
    switch (view.getId())
    {
    case R.id.pick:
      this.dialog.movementsLabel.setText("降落时间");
      this.dialog.movementText.setText("降落前");
      this.dialog.titleEdit.setText(this.dialog.flightInfo.getDepartureAirport() + "次航班接机");
      this.dialog.titleEdit.setSelection(this.dialog.titleEdit.getText().length());
      // buildStartTime checks pickRadio, so here it uses the arrival time and in the send branch
      // the departure time.
      this.dialog.startTimeText.setText(this.dialog.buildStartTime());
      startTime = this.dialog.startTimeText.getText().toString();
      String startTimeHour = this.dialog.hoursEdit.getText().toString();
      String startTimeMin = this.dialog.minutesEdit.getText().toString();
      this.dialog.updateRemindText(CalendarReminderDialog2.formatDateTime(this.dialog.calcRemindDate(startTime, startTimeHour, startTimeMin)));
      break;
    case R.id.send:
      this.dialog.movementsLabel.setText("起飞时间");
      this.dialog.movementText.setText("起飞前");
      this.dialog.titleEdit.setText(this.dialog.flightInfo.getDepartureAirport() + "次航班送机");
      this.dialog.titleEdit.setSelection(this.dialog.titleEdit.getText().length());
      this.dialog.startTimeText.setText(this.dialog.buildStartTime());
      startTime = this.dialog.startTimeText.getText().toString();
      String hoursText = this.dialog.hoursEdit.getText().toString();
      String minutesText = this.dialog.minutesEdit.getText().toString();
      this.dialog.updateRemindText(CalendarReminderDialog2.formatDateTime(this.dialog.calcRemindDate(startTime, hoursText, minutesText)));
    }
  }
}
