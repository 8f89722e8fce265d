/*
 * Callback taking a chosen date as separate year, month and day values.
 */
package com.talvonia.tv;

public abstract interface DateSelectListener {
	public abstract void onDateSelected(int year, int month,
			int day);
}
