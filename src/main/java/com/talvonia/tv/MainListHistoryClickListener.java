/*
 * Forwards a click to MainList.showHistory for the list it was built with; the clicked view is not
 * used.
 */
package com.talvonia.tv;

import android.view.View;

final class MainListHistoryClickListener implements View.OnClickListener
{
  final MainList list;

  MainListHistoryClickListener(MainList paramMainList)
  {
    this.list = paramMainList;
  }

  @Override
  public final void onClick(View paramView)
  {
    MainList.showHistory(this.list);
  }
}
