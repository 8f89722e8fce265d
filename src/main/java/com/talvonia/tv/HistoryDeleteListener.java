/*
 * Deletes one history entry from a confirm dialog, disables the history screen's delete button
 * when no entries of the current type are left, then closes the dialog.
 */
package com.talvonia.tv;

import android.app.ProgressDialog;
import android.view.View;

import com.talvonia.cache.PreferenceCache;

final class HistoryDeleteListener implements View.OnClickListener
{
  final History history;
  private final String selection;
  private final ProgressDialog dialog;

  HistoryDeleteListener(History paramHistory, String selection, ProgressDialog paramProgressDialog)
  {
    this.history = paramHistory;
    this.selection = selection;
    this.dialog = paramProgressDialog;
  }

  @Override
  public final void onClick(View paramView)
  {
    // The count checked next is read after this deletion, so it reflects only the entries that
    // remain.
    this.history.deleteHistory(this.selection);
    // nothing left to delete: disable the button
    if (PreferenceCache.getHistoryValuesByPid(this.history, this.history.type).size() <= 0)
    {
      this.history.deleteButton.setEnabled(false);
    }
    this.dialog.cancel();
  }
}
