/*
 * Handles a pick in an option dialog for one MainList row. The option number selects the row, and
 * the picked text becomes that row's value. For options 4 to 6, the text is looked up in
 * optionList and the index found there reads the matching id from PreferenceCache. Then the dialog
 * closes and the list redraws.
 */
package com.talvonia.tv;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.talvonia.cache.PreferenceCache;

import java.util.HashMap;

/**
 * Stores the chosen option in its row and maps its name to an id.
 */
final class MainListItemClickListener
  implements AdapterView.OnItemClickListener
{
  final MainList list;
  private final int option;
  private final ProgressDialog dialog;

  MainListItemClickListener(MainList paramMainList, int paramInt, ProgressDialog paramProgressDialog)
  {
    this.list = paramMainList;
    this.option = paramInt;
    this.dialog = paramProgressDialog;
  }

  @Override
  public final void onItemClick(AdapterView paramAdapterView, View paramView, int paramInt, long paramLong)
  {
    HashMap row;
    // In one-way mode the return date row at index 3 is absent, so later rows sit one index lower:
    // option 5 maps to items[4] when isSingle and to items[5] otherwise.
    if (this.list.isSingle)
      row = (HashMap)this.list.items.get(this.option - 1);
    else
      row = (HashMap)this.list.items.get(this.option);
    String name = ((TextView)paramView).getText().toString();
    row.put("value", name);
    switch (this.option)
    {
    case 4:
      // Each picked name must be in optionList, and the id vectors must share its order; a missing
      // name makes indexOf return -1 and elementAt throw.
      this.list.time = ((String)PreferenceCache.getPeriodIds(this.list.getContext()).elementAt(this.list.optionList.indexOf(name)));
      break;
    case 5:
      PreferenceCache.getCompanyIds(this.list.getContext());
      this.list.optionList.indexOf(name);
      this.list.company = ((String)PreferenceCache.getCompanyIds(this.list.getContext()).elementAt(this.list.optionList.indexOf(name)));
      break;
    case 6:
      this.list.benefit = ((String)PreferenceCache.getBenIds(this.list.getContext()).elementAt(this.list.optionList.indexOf(name)));
      break;
    default:
      break;
    }
    this.dialog.dismiss();
    ((MainListAdapter)this.list.getListAdapter()).notifyDataSetChanged();
  }
}
