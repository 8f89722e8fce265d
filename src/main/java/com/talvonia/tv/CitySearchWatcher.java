/*
 * Refilters the city rows of a LocationList each time the watched search text changes. Only
 * afterTextChanged does any work: it replaces list.cities with the PhoneUtils.filterCities result
 * for the whole current text, puts a header row at position 0, adds the selected entries and
 * redraws. Each edit rebuilds the list from the full text, not from the previous result.
 */
package com.talvonia.tv;

import android.text.Editable;
import android.text.TextWatcher;

import com.talvonia.analytics.PhoneUtils;
import com.talvonia.model.CityList;
import com.talvonia.model.City;

final class CitySearchWatcher
  implements TextWatcher
{
  final LocationList list;

  CitySearchWatcher(LocationList paramLocationList)
  {
    this.list = paramLocationList;
  }

  @Override
  public final void afterTextChanged(Editable paramEditable)
  {
    // The new vector replaces the one LocationListAdapter reads from, so the adapter must be
    // notified before the list draws rows again.
    this.list.cities = PhoneUtils.filterCities(this.list, paramEditable.toString(), "pinyin");
    CityList localCityList = new CityList();
    City localLeg;
    // An empty result still gets a header row, with "no matching city" text instead of "cities
    // found", so the list always has at least one row after filtering.
    if (this.list.cities.size() == 0)
    {
      localLeg = new City(localCityList);
      localLeg.name = "没有找到相关的城市";
      // code and group "1"/"2" mark this row as a disabled header in the adapter.
      localLeg.code = "1";
      localLeg.group = "2";
      this.list.cities.insertElementAt(localLeg, 0);
    }
    else
    {
      localLeg = new City(localCityList);
      localLeg.name = "查询到的城市";
      localLeg.code = "1";
      localLeg.group = "2";
      this.list.cities.insertElementAt(localLeg, 0);
    }
    // notifyDataSetChanged comes after the header and the selected entries are in place, so the
    // list redraws only once.
    this.list.addSelectedEntries();
    ((LocationListAdapter)this.list.getListAdapter()).notifyDataSetChanged();
  }

  @Override
  public final void beforeTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3)
  {
  }

  @Override
  public final void onTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3)
  {
  }
}
