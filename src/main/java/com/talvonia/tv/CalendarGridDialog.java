/*
 * Shows a month grid of 42 day cells in a dialog so the user can pick a date no earlier than
 * today, and passes the pick to a DateSelectListener. onCreate records today's date and the
 * initial date's grid cell, asks CalendarHelper to fill the grid for the shown month, and wires
 * the arrows to onClick and cell taps to DayItemClickListener. onClick moves
 * displayYear/displayMonth by one month and calls refreshGrid, which refills the model, updates
 * the header and re-attaches DayGridAdapter. The adapter and the click listener read this object's
 * package-level fields directly, so onCreate must set them before any cell is drawn.
 */
package com.talvonia.tv;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Calendar;

public final class CalendarGridDialog extends AlertDialog
  implements View.OnClickListener
{
  String monthString;
  String yearString;
  /**
   * Month currently shown; months are 0-based as in Calendar.MONTH, so 0 is January and 11 is
   * December.
   */
  int displayDay;
  int displayMonth;
  int displayYear;
  Context context;
  DateSelectListener listener;
  GridView dayGrid = null;
  ImageView prevMonthButton;
  ImageView nextMonthButton;
  TextView yearText = null;
  TextView titleText = null;

  /**
   * Today's date and its grid cell as row (week of month) and column (weekday); a cell index is
   * row * columnCount + column.
   */
  int todayYear = 0;
  int todayMonth = 0;
  int todayDay = 0;
  int todayWeekRow = 0;
  int todayWeekday = 0;

  /**
   * The date passed to the constructor and its grid cell, which DayGridAdapter highlights while
   * that month is shown.
   */
  int selectedYear = 0;
  int selectedMonth = 0;
  int selectedDay = 0;
  int selectedWeekRow = 0;
  int selectedWeekday = 0;

  int rowCount = 6;
  int columnCount = 7;
  /**
   * One label per cell: 6 rows of 7 weekdays gives 42 cells, which is also the adapter's item
   * count.
   */
  String[] dayLabels = new String[this.rowCount * this.columnCount];

  /**
   * Grid index of the month's first day; DayGridAdapter treats cells before it, and cells from
   * firstDayOffset + monthDays on, as outside the shown month.
   */
  int firstDayOffset = 0;

  /**
   * todayIndex marks today's cell when the following month is shown and is reset to -1 on each
   * refresh; selectedIndex is an extra highlighted position, set to 100 on navigation, which is
   * past the last cell index 41, so no cell matches it.
   */
  int todayIndex = -1;
  int selectedIndex = -1;

  int screenWidth;
  int screenHeight;

  int direction = 3;

  int monthDays = 0;

  CalendarHelper calendarModel = null;
  DayGridAdapter dayAdapter = null;

  public CalendarGridDialog(Context context, DateSelectListener listener, int year, int month, int day)
  {
    super(context, R.style.TimeDialog);
    this.context = context;
    this.listener = listener;
    this.displayYear = year;
    this.displayMonth = month;
    this.displayDay = day;
  }

  /**
   * Redraws after displayYear/displayMonth change: refills the model for the new month, rebuilds
   * the header from its year and month strings, greys the previous arrow when the shown month is
   * not after today's, and re-sets the adapter so every cell is rebuilt from the new state.
   */
  private void refreshGrid()
  {
    this.todayIndex = -1;
    this.calendarModel.fillDays(this.displayYear, this.displayMonth);
    this.yearString = this.calendarModel.yearText();
    this.monthString = this.calendarModel.monthText();
    this.yearText.setText(this.yearString + this.monthString);
    // Both parts must hold, so the arrow stays active for any month of a later year.
    if ((this.displayYear <= this.todayYear) && (this.displayMonth <= this.todayMonth))
    {
      this.prevMonthButton.setImageResource(R.drawable.more_left_hui);
      this.prevMonthButton.setFocusable(false);
    }
    else
    {
      this.prevMonthButton.setImageResource(R.drawable.more_left_style);
      this.prevMonthButton.setFocusable(true);
    }
    this.dayGrid.setAdapter(this.dayAdapter);
  }

  /**
   * Returns the length of a 0-based month: 31, 30, or for February 28 or 29 by the Gregorian leap
   * rule applied to displayYear rather than to any argument; a month outside 0..11 gives 0.
   */
  public final int daysInMonth(int month)
  {
    int days = 0;
    switch (month)
    {
    case 0:
    case 2:
    case 4:
    case 6:
    case 7:
    case 9:
    case 11:
      days = 31;
      break;
    case 1:
      // Example: 2000 is divisible by 400 and gives 29; 1900 is divisible by 100 but not by 400
      // and gives 28.
      days = ((this.displayYear % 4 == 0) && (this.displayYear % 100 != 0)) || (this.displayYear % 400 == 0) ? 29 : 28;
      break;
    case 3:
    case 5:
    case 8:
    case 10:
      days = 30;
      break;
    }

    return days;
  }

  public final void onClick(View view)
  {
    int previousMonth = this.displayMonth;
    switch (view.getId())
    {
    // Previous arrow: the month is decremented only while the shown month is after today's, so
    // repeated clicks stop at the current month; dropping below 0 wraps to December of the
    // previous year.
    case R.id.prev_year:
      int monthOffset = this.displayMonth;
      if (this.displayYear > this.selectedYear)
        monthOffset += 12;
      if (monthOffset - this.selectedMonth > 1)
        this.direction = 1;
      else
        this.direction = 0;
      this.selectedIndex = 100;
      if ((this.displayYear > this.todayYear) || (this.displayMonth > this.todayMonth))
        this.displayMonth -= 1;
      if (this.displayMonth < 0)
      {
        this.displayMonth = 11;
        this.displayYear -= 1;
      }
      refreshGrid();
      break;
    // Next arrow: always advances one month, wrapping from 11 to 0 of the next year, with no upper
    // limit.
    case R.id.next_year:
      this.selectedIndex = 100;
      this.displayMonth += 1;
      if (this.displayMonth > 11)
      {
        this.displayMonth = 0;
        this.displayYear += 1;
      }
      int newMonthOffset = previousMonth;
      if (this.displayYear > this.selectedYear)
        newMonthOffset = this.displayMonth + 12;
      if (Math.abs(this.selectedMonth - newMonthOffset) > 1)
        this.direction = 0;
      else
        this.direction = 1;
      refreshGrid();
    }
  }

  @Override
  public final void onCreate(Bundle savedInstanceState)
  {
    // Removing the title has to be requested before the content view is set.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    super.onCreate(savedInstanceState);
    setContentView(R.layout.gridview);
    Display display = getWindow().getWindowManager().getDefaultDisplay();
    this.screenWidth = display.getWidth();
    this.screenHeight = display.getHeight();
    this.calendarModel = new CalendarHelper(this);
    // today's date and the position of the initially selected date
    Calendar calendar = Calendar.getInstance();
    this.todayYear = calendar.get(Calendar.YEAR);
    this.todayMonth = calendar.get(Calendar.MONTH);
    this.todayDay = calendar.get(Calendar.DATE);
    // Subtracting 1 from WEEK_OF_MONTH and DAY_OF_WEEK makes them 0-based row and column indexes
    // into the grid.
    this.todayWeekRow = calendar.get(Calendar.WEEK_OF_MONTH) - 1;
    this.todayWeekday = calendar.get(Calendar.DAY_OF_WEEK) - 1;
    // The same Calendar is reused for the initial date, so today's fields must be read before this
    // set overwrites it; the get calls below then recompute week of month and weekday for the new
    // date.
    calendar.set(this.displayYear, this.displayMonth, this.displayDay);
    this.selectedYear = this.displayYear;
    this.selectedMonth = this.displayMonth;
    this.selectedDay = this.displayDay;
    this.selectedWeekRow = calendar.get(Calendar.WEEK_OF_MONTH) - 1;
    this.selectedWeekday = calendar.get(Calendar.DAY_OF_WEEK) - 1;
    this.calendarModel.fillDays(this.displayYear, this.displayMonth);
    this.yearString = this.calendarModel.yearText();
    this.monthString = this.calendarModel.monthText();
    this.yearText = ((TextView)findViewById(R.id.year_info));
    this.yearText.setText(this.yearString + this.monthString);
    this.dayAdapter = new DayGridAdapter(this, this.context);
    this.dayGrid = ((GridView)findViewById(R.id.gridview));
    this.dayGrid.setAdapter(this.dayAdapter);
    this.prevMonthButton = ((ImageView)findViewById(R.id.prev_year));
    this.nextMonthButton = ((ImageView)findViewById(R.id.next_year));
    // Unlike refreshGrid, this greys the arrow only when exactly today's month is shown; otherwise
    // the layout's own image and focus state are kept.
    if ((this.displayYear == this.todayYear) && (this.displayMonth == this.todayMonth))
    {
      this.prevMonthButton.setImageResource(R.drawable.more_left_hui);
      this.prevMonthButton.setFocusable(false);
    }
    this.prevMonthButton.setOnClickListener(this);
    this.nextMonthButton.setOnClickListener(this);
    this.dayGrid.setOnItemClickListener(new DayItemClickListener(this));
    // Cell of the initial date, e.g. week row 2 and weekday 3 give 2 * 7 + 3 = 17; the grid takes
    // focus and moves its selection to that cell.
    int selection = this.selectedWeekRow * this.columnCount + this.selectedWeekday;
    this.dayGrid.requestFocus();
    this.dayGrid.setSelection(selection);
  }
}
