/*
 * Supplies the 42 day cells of CalendarGridDialog's grid, reading labels and all date state
 * straight from the dialog's fields. Each getView call decides text, size and colours in a fixed
 * order: today's cell or the plain label, then the out-of-month colour, then the selected-date
 * highlight, then the past-day colour, so later steps override the text colour chosen by earlier
 * ones.
 */
package com.talvonia.tv;

import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

final class DayGridAdapter extends BaseAdapter
{
  private LayoutInflater inflater;
  final CalendarGridDialog calendarDialog;
  /**
   * Metrics of the dialog's window, read once in the constructor; only densityDpi and density are
   * used, to size text on extra-high-density screens.
   */
  DisplayMetrics displayMetrics;

  public DayGridAdapter(CalendarGridDialog calendarDialog, Context context)
  {
    this.calendarDialog = calendarDialog;
    this.inflater = LayoutInflater.from(context);
    this.displayMetrics = new DisplayMetrics();
    calendarDialog.getWindow().getWindowManager().getDefaultDisplay().getMetrics(this.displayMetrics);
  }

  public final int getCount()
  {
    // Item count is the label array length, 6 * 7 = 42.
    return this.calendarDialog.dayLabels.length;
  }

  public final Object getItem(int position)
  {
    return Integer.valueOf(position);
  }

  public final long getItemId(int position)
  {
    return position;
  }

  public final View getView(int position, View convertView, ViewGroup parent)
  {
    // Each call inflates a fresh cell view; the holder stored as its tag wraps that view's
    // TextView.
    convertView = this.inflater.inflate(R.layout.time, null);
    DayViewHolder holder = new DayViewHolder(this);
    holder.dayText = ((TextView)convertView.findViewById(R.id.text0));
    convertView.setTag(holder);
    String label = this.calendarDialog.dayLabels[position];
    holder.dayText.setGravity(Gravity.CENTER);
    holder.dayText.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.calendarDialog.context.getResources().getDimension(R.dimen.date_default_size));
    // Extra-high-density screens get 16.5 px per density unit instead of the dimension resource.
    if (this.displayMetrics.densityDpi == DisplayMetrics.DENSITY_XHIGH)
      holder.dayText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 16.5F * this.displayMetrics.density);
    // Today's cell is either its week-row/weekday index while today's month is shown, or
    // todayIndex while the following month is shown. Comparing year * 12 + month handles the year
    // change: December of year Y is 12Y + 11 and January of Y + 1 is 12Y + 12, exactly one more.
    if (((position == this.calendarDialog.todayWeekRow * this.calendarDialog.columnCount + this.calendarDialog.todayWeekday) && (this.calendarDialog.todayYear == this.calendarDialog.displayYear) && (this.calendarDialog.todayMonth == this.calendarDialog.displayMonth)) || ((this.calendarDialog.displayYear * 12 + this.calendarDialog.displayMonth == this.calendarDialog.todayYear * 12 + this.calendarDialog.todayMonth + 1) && (position == this.calendarDialog.todayIndex)))
    {
      holder.dayText.setTextColor(-35278);
      holder.dayText.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.calendarDialog.context.getResources().getDimension(R.dimen.date_current_size));
      if (this.displayMetrics.densityDpi == DisplayMetrics.DENSITY_XHIGH)
        holder.dayText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 15.0F * this.displayMetrics.density);
      // The cell shows the fixed label 今天 (today) in place of its day number.
      holder.dayText.setText("今天");
      holder.dayText.setGravity(Gravity.CENTER);
    }
    else
    {
      holder.dayText.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.calendarDialog.context.getResources().getDimension(R.dimen.date_default_size));
      if (this.displayMetrics.densityDpi == DisplayMetrics.DENSITY_XHIGH)
        holder.dayText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 16.5F * this.displayMetrics.density);
      holder.dayText.setTextColor(Color.WHITE);
      holder.dayText.setText(label);
    }
    // Cells before firstDayOffset, or at or after firstDayOffset + monthDays, belong to
    // neighbouring months and get a different text colour.
    if ((position < this.calendarDialog.firstDayOffset) || (position >= this.calendarDialog.firstDayOffset + this.calendarDialog.monthDays))
      holder.dayText.setTextColor(-8076033);
    // The selected date is highlighted only while its own month is shown, or wherever position
    // equals selectedIndex; the background set here stays even if the past-day step below changes
    // the text colour.
    if ((position == this.calendarDialog.selectedWeekRow * this.calendarDialog.columnCount + this.calendarDialog.selectedWeekday) && (this.calendarDialog.selectedYear == this.calendarDialog.displayYear) && (this.calendarDialog.selectedMonth == this.calendarDialog.displayMonth) || (this.calendarDialog.selectedIndex == position))
    {
      holder.dayText.setBackgroundColor(-15104);
      holder.dayText.setTextColor(-13032186);
    }
    // Past days: cells before today's index when the shown year and month are not after today's,
    // every cell of an earlier year or of an earlier month in a year not after today's, and cells
    // before todayIndex in the month after today's.
    if (((position < this.calendarDialog.todayWeekRow * this.calendarDialog.columnCount + this.calendarDialog.todayWeekday) && (this.calendarDialog.displayYear <= this.calendarDialog.todayYear) && (this.calendarDialog.displayMonth <= this.calendarDialog.todayMonth)) || (this.calendarDialog.displayYear < this.calendarDialog.todayYear) || ((this.calendarDialog.displayYear <= this.calendarDialog.todayYear) && (this.calendarDialog.displayMonth < this.calendarDialog.todayMonth)) || ((this.calendarDialog.displayYear * 12 + this.calendarDialog.displayMonth == this.calendarDialog.todayYear * 12 + this.calendarDialog.todayMonth + 1) && (position < this.calendarDialog.todayIndex)))
      holder.dayText.setTextColor(-10454114);
    // The background drawable goes on the whole cell view, apart from the TextView colours set
    // above.
    convertView.setBackgroundResource(R.drawable.gridview_item);
    return convertView;
  }
}
