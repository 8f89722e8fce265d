package com.talvonia.tv;

import android.view.View;

/**
 * Forwards the click to MainList.
 */
final class MainListRefreshClickListener implements View.OnClickListener
{
  final MainList list;

  MainListRefreshClickListener(MainList paramMainList)
  {
    this.list = paramMainList;
  }

  @Override
  public final void onClick(View paramView)
  {
    MainList.showPriceTrend(this.list);
  }
}
