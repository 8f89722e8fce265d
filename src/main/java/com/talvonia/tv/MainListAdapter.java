/*
 * Shows each map in MainList.items as a two-column row, title on the left and value on the right,
 * and reuses rows through MainListViewHolder. Rows are read by position from the live items list,
 * so callers change items and then call notifyDataSetChanged.
 */
package com.talvonia.tv;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.HashMap;

final class MainListAdapter extends BaseAdapter
{
  final MainList list;
  private LayoutInflater inflater;

  public MainListAdapter(MainList paramMainList, Context paramContext)
  {
    this.list = paramMainList;
    this.inflater = LayoutInflater.from(paramContext);
  }

  @Override
  public final int getCount()
  {
    return this.list.items.size();
  }

  @Override
  public final Object getItem(int paramInt)
  {
    // getItem returns the position, not the row map.
    return Integer.valueOf(paramInt);
  }

  @Override
  public final long getItemId(int paramInt)
  {
    return paramInt;
  }

  @Override
  public final View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
  {
    MainListViewHolder localMainListViewHolder;
    // The two TextViews are inflated and cached only when no row is being recycled.
    if (paramView == null)
    {
      paramView = this.inflater.inflate(R.layout.main_list, null);
      localMainListViewHolder = new MainListViewHolder(this);
      localMainListViewHolder.nameText = ((TextView)paramView.findViewById(R.id.textLeft));
      localMainListViewHolder.valueText = ((TextView)paramView.findViewById(R.id.textRight));
      paramView.setTag(localMainListViewHolder);
    }
    else
    {
      localMainListViewHolder = (MainListViewHolder)paramView.getTag();
    }
    localMainListViewHolder.nameText.setText((CharSequence)((HashMap)this.list.items.get(paramInt)).get("title"));
    localMainListViewHolder.valueText.setText((CharSequence)((HashMap)this.list.items.get(paramInt)).get("value"));
    // Every map needs a non-null "value" entry because it is cast and compared here; an empty
    // value shows the strnull string resource.
    if (((String)((HashMap)this.list.items.get(paramInt)).get("value")).equals(""))
      localMainListViewHolder.valueText.setText(R.string.strnull);
    return paramView;
  }
}
