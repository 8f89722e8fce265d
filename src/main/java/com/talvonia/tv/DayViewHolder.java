/*
 * Holds the TextView of one day cell, stored as the cell view's tag.
 */
package com.talvonia.tv;

import android.widget.TextView;

final class DayViewHolder
{
  TextView dayText;
  final DayGridAdapter adapter;

  DayViewHolder(DayGridAdapter adapter)
  {
    this.adapter = adapter;
  }
}
