/*
 * Switches MainList from one-way to round trip. It moves focus to the list, restyles both tab
 * buttons, inserts the return date row at index 3 and sets returnDate. It returns at once when the
 * list is already round trip, so the row is never inserted twice.
 */
package com.talvonia.tv;

import android.view.View;

import com.talvonia.analytics.PhoneUtils;

import java.util.HashMap;

final class RoundTabClickListener
  implements View.OnClickListener
{
  final MainList list;

  RoundTabClickListener(MainList paramMainList)
  {
    this.list = paramMainList;
  }

  @Override
  public final void onClick(View paramView)
  {
    this.list.getListView().requestFocus();
    if (!this.list.isSingle)
      return;
    this.list.roundButton.setText(R.string.ButtonRound);
    this.list.roundButton.setTextColor(-12415547);
    this.list.roundButton.setBackgroundDrawable(this.list.getResources().getDrawable(R.drawable.filled_box8));
    // insert the return date row
    HashMap localHashMap = new HashMap();
    localHashMap.put("title", this.list.getResources().getStringArray(R.array.main_list)[3]);
    // The month field is zero based, so the value shows it plus one: a returnMonth of 0 appears as
    // 1.
    localHashMap.put("value", this.list.returnYear + "-" + (this.list.returnMonth + 1) + "-" + this.list.returnDay);
    // Index 3 must match the row SingleTabClickListener removes and the one-row offset
    // MainListItemClickListener applies when isSingle.
    this.list.items.add(3, localHashMap);
    this.list.returnDate = PhoneUtils.formatDate(this.list.returnYear, this.list.returnMonth, this.list.returnDay);
    this.list.isSingle = false;
    this.list.singleButton.setText(R.string.ButtonSingle);
    this.list.singleButton.setTextColor(-3750202);
    this.list.singleButton.setBackgroundDrawable(this.list.getResources().getDrawable(R.drawable.filled_box9));
    ((MainListAdapter)this.list.getListAdapter()).notifyDataSetChanged();
  }
}
