package com.talvonia.tv;

import android.view.View;

/**
 * Forwards the click to MainList.
 */
final class MainListClickListener implements View.OnClickListener
{
  final MainList list;

  MainListClickListener(MainList paramMainList)
  {
    this.list = paramMainList;
  }

  @Override
  public final void onClick(View paramView)
  {
    MainList.search(this.list);
  }
}
