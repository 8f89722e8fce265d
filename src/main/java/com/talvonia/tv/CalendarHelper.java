/*
 * Fills the 42 day labels of a CalendarGridDialog for a given month and records firstDayOffset,
 * monthDays and the today and selected cells in that dialog. Day 1 is placed by working back from
 * the last day's cell. Earlier cells get the previous month's closing days and later cells the
 * next month's opening days.
 */
package com.talvonia.tv;

import java.util.Calendar;

final class CalendarHelper {
	final CalendarGridDialog state;
	public Calendar calendar;
	String label;

	public CalendarHelper(CalendarGridDialog dialog) {
		this.state = dialog;
		this.calendar = Calendar.getInstance();
	}

	public final String yearText() {
		this.label = (this.state.displayYear + "\u5e74");
		return this.label;
	}

	public final void fillDays(int year, int month) {
		this.calendar.set(year, month, this.state.daysInMonth(month));
		int lastWeekRow = this.calendar.get(Calendar.WEEK_OF_MONTH) - 1;
		int lastWeekday = this.calendar.get(Calendar.DAY_OF_WEEK) - 1;
		// Works back from the last day's cell: a 30-day month ending on weekday 2 of row 4 gives
		// 4*7+2+1-30 = 1.
		this.state.firstDayOffset = lastWeekRow * this.state.columnCount
				+ lastWeekday + 1 - this.state.daysInMonth(month);
		this.state.monthDays = this.calendar.getActualMaximum(Calendar.DATE);
		int[][] days = new int[this.state.rowCount][this.state.columnCount];
		int counter = 1;
		for (int i = 0; i < days.length; i++)
			for (int j = 0; j < days[0].length; j++) {
				int posn = i * this.state.columnCount + j;
				if (posn >= this.state.firstDayOffset
						&& counter <= this.state.monthDays) {
					days[i][j] = counter;
					counter++;
				}
			}

		for (int i = 0; i < days.length; i++)
			for (int j = 0; j < days[0].length; j++)
				if (days[i][j] != 0)
					this.state.dayLabels[i * 7 + j] = String
							.valueOf(days[i][j]);
				else
					this.state.dayLabels[i * 7 + j] = "";
		// set when the selected date lies in the month next to the displayed one
		int adjacentMonth = -1;
		// Matches months 11 and 0 of adjacent years, or months one apart in the same year.
		if (((Math.abs(this.state.selectedMonth - this.state.displayMonth) == 11) && (Math
				.abs(this.state.selectedYear - this.state.displayYear) == 1))
				|| ((1 == Math.abs(this.state.selectedMonth
						- this.state.displayMonth)) && (0 == Math
						.abs(this.state.selectedYear - this.state.displayYear))))
			adjacentMonth = 1;
		int days_prev_month_end = 0;
		if (this.state.firstDayOffset != 0) {
			this.calendar.add(Calendar.MONTH, -1);
			days_prev_month_end = this.calendar.getActualMaximum(Calendar.DATE);
		}
		// Counts down from the previous month's last day; today and selection match on day number
		// only.
		for (int i = this.state.firstDayOffset - 1; i >= 0; i--) {
			this.state.dayLabels[i] = String.valueOf(days_prev_month_end);
			if (days_prev_month_end == this.state.todayDay)
				this.state.todayIndex = i;
			if ((days_prev_month_end == this.state.selectedDay)
					&& (this.state.direction == 1) && (adjacentMonth == 1))
				this.state.selectedIndex = i;
			days_prev_month_end--;
		}
		int no_of_boxes_filled = this.state.firstDayOffset
				+ this.state.monthDays;
		// 42 is six rows of seven. With offset 1 and 30 days, lfill is 11: cell 31 gets the next
		// month's label, and cells 32 to 41 get 2 to 11.
		if (no_of_boxes_filled != 42) {
			int lfill = 42 - this.state.firstDayOffset - this.state.monthDays;
			// displayMonth is zero-based, so +2 is the next month's one-based number, and 11 wraps
			// to 1.
			this.state.dayLabels[no_of_boxes_filled] = (this.state.displayMonth >= 11 ? 1
					: this.state.displayMonth + 2) + "\u6708";
			if ((this.state.selectedDay == 1) && (this.state.direction == 0)
					&& (adjacentMonth == 1))
				this.state.selectedIndex = no_of_boxes_filled;
			for (int j = 1; j < lfill; j++) {
				this.state.dayLabels[no_of_boxes_filled + j] = (j + 1) + "";
				if ((this.state.selectedDay == j + 1)
						&& (this.state.direction == 0) && (adjacentMonth == 1))
					this.state.selectedIndex = (no_of_boxes_filled + j);
			}
		}
	}

	public final String monthText() {
		// Adds one because displayMonth is zero-based.
		this.label = (this.state.displayMonth + 1 + "\u6708");
		return this.label;
	}
}
