/*
 * Sets the one-way button's background from its focus and the current mode, as
 * RoundTabFocusListener does for the other button. When focused, it shows the focus drawable if
 * one-way is active and the focus-false drawable otherwise. When unfocused, it shows filled_box8
 * for one-way and filled_box9 for round trip, matching the tab click styles.
 */
package com.talvonia.tv;

import android.view.View;

final class SingleTabFocusListener
  implements View.OnFocusChangeListener
{
  final MainList list;

  SingleTabFocusListener(MainList paramMainList)
  {
    this.list = paramMainList;
  }

  @Override
  public final void onFocusChange(View paramView, boolean paramBoolean)
  {
    if (paramBoolean)
    {
      if (this.list.isSingle)
      {
        this.list.singleButton.setBackgroundDrawable(this.list.getResources().getDrawable(R.drawable.mainlist_tabbutton_focus));
        return;
      }
      this.list.singleButton.setBackgroundDrawable(this.list.getResources().getDrawable(R.drawable.mainlist_tabbutton_focus_false));
      return;
    }
    if (this.list.isSingle)
    {
      this.list.singleButton.setBackgroundDrawable(this.list.getResources().getDrawable(R.drawable.filled_box8));
      return;
    }
    this.list.singleButton.setBackgroundDrawable(this.list.getResources().getDrawable(R.drawable.filled_box9));
  }
}
