package com.talvonia.tv;

import android.view.View;
import android.widget.AdapterView;

/**
 * Opens the delete dialog for the long-pressed row, passing its position as a string.
 */
final class HistoryItemLongClickListener
  implements AdapterView.OnItemLongClickListener
{
  final History history;

  HistoryItemLongClickListener(History paramHistory)
  {
    this.history = paramHistory;
  }

  @Override
  public final boolean onItemLongClick(AdapterView paramAdapterView, View paramView, int paramInt, long paramLong)
  {
    this.history.showDeleteDialog(String.valueOf(paramInt));
    // Returning true consumes the event, so no item click follows the long press.
    return true;
  }
}
