/*
 * Forwards a click to MainList.showPriceTrend for the list it was built with; the clicked view is
 * not used.
 */
package com.talvonia.tv;

import android.view.View;

final class MainListPriceTrendClickListener implements View.OnClickListener
{
  final MainList list;

  MainListPriceTrendClickListener(MainList paramMainList)
  {
    this.list = paramMainList;
  }

  @Override
  public final void onClick(View paramView)
  {
    MainList.showPriceTrend(this.list);
  }
}
