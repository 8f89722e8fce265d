/*
 * Holds a row's text and icon views so LocationListAdapter.getView can restyle a recycled row
 * without calling findViewById again.
 */
package com.talvonia.tv;

import android.widget.ImageView;
import android.widget.TextView;

final class LocationViewHolder
{
  TextView cityText;
  ImageView icon;
  final LocationListAdapter adapter;

  LocationViewHolder(LocationListAdapter paramLocationListAdapter)
  {
    this.adapter = paramLocationListAdapter;
  }
}
