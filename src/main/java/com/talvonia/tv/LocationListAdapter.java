/*
 * Binds LocationList.cities to list rows and reuses inflated rows through LocationViewHolder.
 * Groups "1" and "2" get the header background, header text size and black text; any other group
 * gets a transparent background and white text. An icon marks the row whose name equals startCity
 * or endCity. isEnabled makes groups "1", "2" and "3" unclickable.
 */
package com.talvonia.tv;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvonia.model.City;

/**
 * Lists city rows; group tags rows as headers ("1", "2") or cities.
 */
final class LocationListAdapter extends BaseAdapter
{
  /**
   * Every call reads this activity's cities vector live, so changes there appear only after
   * notifyDataSetChanged.
   */
  final LocationList list;
  private LayoutInflater inflater;

  public LocationListAdapter(LocationList paramLocationList, Context paramContext)
  {
    this.list = paramLocationList;
    this.inflater = LayoutInflater.from(paramContext);
  }

  @Override
  public final int getCount()
  {
    // The count follows the current vector; if cities is replaced or changed, notifyDataSetChanged
    // must be called before the list reads rows again.
    return this.list.cities.size();
  }

  @Override
  public final Object getItem(int paramInt)
  {
    // Returns the position rather than the City; callers read cities directly.
    return Integer.valueOf(paramInt);
  }

  @Override
  public final long getItemId(int paramInt)
  {
    // The id is just the position, so ids shift when rows are inserted or removed.
    return paramInt;
  }

  @Override
  public final View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
  {
    LocationViewHolder localLocationViewHolder;
    // A null convertView means there is no row to recycle, so one is inflated and its two views
    // are cached in a holder stored as the tag; recycled rows get the holder back from that tag.
    if (paramView == null)
    {
      paramView = this.inflater.inflate(R.layout.location_list, null);
      localLocationViewHolder = new LocationViewHolder(this);
      localLocationViewHolder.cityText = ((TextView)paramView.findViewById(R.id.text1));
      localLocationViewHolder.icon = ((ImageView)paramView.findViewById(R.id.imag1));
      paramView.setTag(localLocationViewHolder);
    }
    else
    {
      localLocationViewHolder = (LocationViewHolder)paramView.getTag();
    }
    City localLeg = (City)this.list.cities.elementAt(paramInt);
    String str = localLeg.name;
    String type = localLeg.group;
    // "1" and "2" mark header rows
    if (type.equals("1"))
    {
      localLocationViewHolder.cityText.setBackgroundResource(R.drawable.citylist_titile_bg);
      // setTextSize unit 0 is TypedValue.COMPLEX_UNIT_PX, so getDimension's pixel value is used
      // unchanged, and -16777216 is opaque black.
      localLocationViewHolder.cityText.setTextSize(0, this.list.getResources().getDimension(R.dimen.location_list_item_header_size));
      localLocationViewHolder.cityText.setTextColor(-16777216);
    }
    else if (type.equals("2"))
    {
      localLocationViewHolder.cityText.setBackgroundResource(R.drawable.citylist_titile_bg);
      localLocationViewHolder.cityText.setTextSize(0, this.list.getResources().getDimension(R.dimen.location_list_item_header_size));
      localLocationViewHolder.cityText.setTextColor(-16777216);
    }
    else
    {
      // Color 0 is fully transparent and -1 is opaque white; every property that header rows set
      // is reset here, which a recycled header row needs.
      localLocationViewHolder.cityText.setBackgroundColor(0);
      localLocationViewHolder.cityText.setTextColor(-1);
      localLocationViewHolder.cityText.setTextSize(0, this.list.getResources().getDimension(R.dimen.location_list_item_size));
    }
    localLocationViewHolder.cityText.setText(str);
    // startCity is checked first, so a name equal to both start and end shows only the departure
    // icon; header rows are compared by name as well.
    if (str.equals(this.list.startCity))
    {
      localLocationViewHolder.icon.setImageDrawable(this.list.getResources().getDrawable(R.drawable.chufa));
      localLocationViewHolder.icon.setVisibility(View.VISIBLE);
    }
    else if (str.equals(this.list.endCity))
    {
      localLocationViewHolder.icon.setImageDrawable(this.list.getResources().getDrawable(R.drawable.daoda));
      localLocationViewHolder.icon.setVisibility(View.VISIBLE);
    }
    else
    {
      // Hides icons left from recycled rows.
      localLocationViewHolder.icon.setVisibility(View.GONE);
    }
    return paramView;
  }

  @Override
  public final boolean isEnabled(int paramInt)
  {
    // group is dereferenced here and in getView, so every City in cities needs a non-null group.
    String str = ((City)this.list.cities.elementAt(paramInt)).group;
    boolean bool;
    // Group "3" is disabled here but getView styles it as an ordinary row; any other group uses
    // BaseAdapter's default.
    if ((str.equals("1")) || (str.equals("2")) || (str.equals("3")))
      bool = false;
    else
      bool = super.isEnabled(paramInt);
    return bool;
  }
}
