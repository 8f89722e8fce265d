/*
 * Sets the round trip button's background from its focus and the current mode. When focused, it
 * shows the focus drawable if round trip is active and the focus-false drawable if one-way is.
 * When unfocused, it shows filled_box8 for round trip and filled_box9 for one-way, the same styles
 * the tab click listeners set.
 */
package com.talvonia.tv;

import android.view.View;

final class RoundTabFocusListener
  implements View.OnFocusChangeListener
{
  final MainList list;

  RoundTabFocusListener(MainList paramMainList)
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
        this.list.roundButton.setBackgroundDrawable(this.list.getResources().getDrawable(R.drawable.mainlist_tabbutton_focus_false));
        return;
      }
      this.list.roundButton.setBackgroundDrawable(this.list.getResources().getDrawable(R.drawable.mainlist_tabbutton_focus));
      return;
    }
    if (!this.list.isSingle)
    {
      this.list.roundButton.setBackgroundDrawable(this.list.getResources().getDrawable(R.drawable.filled_box8));
      return;
    }
    this.list.roundButton.setBackgroundDrawable(this.list.getResources().getDrawable(R.drawable.filled_box9));
  }
}
