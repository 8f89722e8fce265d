/*
 * Handles taps on a day cell: works out the day number from the cell's label, ignores the tap when
 * the cell lies before today, and otherwise reports the year, 0-based month and day to the
 * dialog's listener and dismisses the dialog.
 */
package com.talvonia.tv;

import android.view.View;
import android.widget.AdapterView;

final class DayItemClickListener
  implements AdapterView.OnItemClickListener
{
  final CalendarGridDialog dialog;

  DayItemClickListener(CalendarGridDialog dialog)
  {
    this.dialog = dialog;
  }

  public final void onItemClick(AdapterView parent, View view, int position, long id)
  {
    int day;
    int nextMonth;
    // A label containing 月 after its first character counts as day 1; any other label must be a
    // plain number or parseInt throws.
    if (this.dialog.dayLabels[position].indexOf("月") > 0)
      day = 1;
    else
      day = Integer.parseInt(this.dialog.dayLabels[position]);
    // Month after today's, wrapping 11 to 0, so todayIndex is applied while that month is shown.
    nextMonth = this.dialog.todayMonth;
    if (nextMonth == 11)
      nextMonth = 0;
    else
      nextMonth++;
    // days before today cannot be selected
    if (((position >= this.dialog.todayWeekRow * this.dialog.columnCount + this.dialog.todayWeekday) || (this.dialog.displayYear > this.dialog.todayYear) || (this.dialog.displayMonth > this.dialog.todayMonth))
        && (this.dialog.displayYear >= this.dialog.todayYear)
        && ((this.dialog.displayYear != this.dialog.todayYear) || (this.dialog.displayMonth >= this.dialog.todayMonth))
        && ((this.dialog.displayMonth != nextMonth) || (position >= this.dialog.todayIndex)))
    {
    	//若是上个月的则显示月份为上个月
      if (position < this.dialog.firstDayOffset)
      {
        // A leading cell belongs to the previous month; for January, setting 12 and then
        // subtracting 1 gives December of the previous year.
        if (this.dialog.displayMonth == 0)
        {
          this.dialog.displayMonth = 12;
          this.dialog.displayYear -= 1;
        }
        this.dialog.displayMonth -= 1;
      }
      // A trailing cell belongs to the next month, wrapping December to January of the next year.
      if (position >= this.dialog.firstDayOffset + this.dialog.monthDays)
      {
        this.dialog.displayMonth += 1;
        if (this.dialog.displayMonth == 12)
        {
          this.dialog.displayYear += 1;
          this.dialog.displayMonth = 0;
        }
      }
      this.dialog.listener.onDateSelected(this.dialog.displayYear, this.dialog.displayMonth, day);
      this.dialog.dismiss();
    }
  }
}
