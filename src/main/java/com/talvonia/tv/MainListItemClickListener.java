package com.talvonia.tv;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.talvonia.cache.PreferenceCache;

import java.util.HashMap;

/**
 * Stores the chosen option in row item and maps its name to an id.
 */
final class MainListItemClickListener
  implements AdapterView.OnItemClickListener
{
  final MainList list;
  private final int item;
  private final ProgressDialog dialog;

  MainListItemClickListener(MainList paramMainList, int paramInt, ProgressDialog paramProgressDialog)
  {
    this.list = paramMainList;
    this.item = paramInt;
    this.dialog = paramProgressDialog;
  }

  @Override
  public final void onItemClick(AdapterView paramAdapterView, View paramView, int paramInt, long paramLong)
  {
    HashMap localHashMap1 = new HashMap();
    HashMap localHashMap2;
    // One-way trips have no return date row, so later rows shift up by one.
    if (this.list.isSingle)
      localHashMap2 = (HashMap)this.list.items.get(this.item - 1);
    else
      localHashMap2 = (HashMap)this.list.items.get(this.item);
    TextView localTextView = (TextView)paramView;
    String str1 = localTextView.getText().toString();
    localHashMap2.put("value", str1);
    switch (this.item)
    {
    case 4:
      // Option names and ids are parallel vectors; a name absent from optionList gives -1 and
      // elementAt throws.
      this.list.time = ((String)PreferenceCache.getPeriodIds(this.list.getContext()).elementAt(this.list.optionList.indexOf(str1)));
      break;
    case 5:
      // These two results are discarded; only the next line takes effect.
      PreferenceCache.getCompanyIds(this.list.getContext());
      this.list.optionList.indexOf(str1);
      this.list.company = ((String)PreferenceCache.getCompanyIds(this.list.getContext()).elementAt(this.list.optionList.indexOf(str1)));
      break;
    case 6:
      this.list.benefit = ((String)PreferenceCache.getBenIds(this.list.getContext()).elementAt(this.list.optionList.indexOf(str1)));
      break;
    default:
      break;
    }
    this.dialog.dismiss();
    ((MainListAdapter)this.list.getListAdapter()).notifyDataSetChanged();
  }
}
