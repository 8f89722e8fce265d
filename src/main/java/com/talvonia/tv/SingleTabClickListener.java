/*
 * Switches MainList back to one-way. It focuses the list, removes the return date row at index 3,
 * sets isSingle and restyles both buttons. It returns early when isSingle is already true, so it
 * never removes a row twice.
 */
package com.talvonia.tv;

import android.view.View;

final class SingleTabClickListener 
  implements View.OnClickListener
{
  final MainList list;

  SingleTabClickListener(MainList paramMainList)
  {
    this.list = paramMainList;
  }

  @Override
  public final void onClick(View paramView)
  {
    this.list.getListView().requestFocus();
    if (this.list.isSingle)
      return;
    this.list.singleButton.setTextColor(-12415547);
    this.list.singleButton.setBackgroundDrawable(this.list.getResources().getDrawable(R.drawable.filled_box8));
    // drop the return date row
    this.list.items.remove(3);
    this.list.isSingle = true;
    this.list.roundButton.setTextColor(-3750202);
    this.list.roundButton.setBackgroundDrawable(this.list.getResources().getDrawable(R.drawable.filled_box9));
    ((MainListAdapter)this.list.getListAdapter()).notifyDataSetChanged();
  }
}
