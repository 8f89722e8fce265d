/*
 * Starts MainList.search on the owning list when clicked; the view argument is ignored.
 */
package com.talvonia.tv;

import android.view.View;

final class MainListSearchClickListener implements View.OnClickListener
{
  final MainList list;

  MainListSearchClickListener(MainList paramMainList)
  {
    this.list = paramMainList;
  }

  @Override
  public final void onClick(View paramView)
  {
    MainList.search(this.list);
  }
}
