/*
 * Caches a main list row's name and value TextViews so MainListAdapter.getView can reuse them.
 */
package com.talvonia.tv;

import android.widget.TextView;

final class MainListViewHolder
{
  TextView nameText;
  TextView valueText;
  final MainListAdapter adapter;

  MainListViewHolder(MainListAdapter paramMainListAdapter)
  {
    this.adapter = paramMainListAdapter;
  }
}
