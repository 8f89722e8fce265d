package com.talvonia.tv;

import android.text.Editable;
import android.text.TextWatcher;

import com.talvonia.analytics.PhoneUtils;
import com.talvonia.model.CityList;
import com.talvonia.model.City;

/**
 * Refilters cities on every edit and prepends a header row.
 */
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
    this.list.cities = PhoneUtils.filterCities(this.list, paramEditable.toString(), "pinyin");
    CityList localCityList = new CityList();
    City localLeg;
    // With no match, the header reads "no matching city" so the list is never empty.
    if (this.list.cities.size() == 0)
    {
      localLeg = new City(localCityList);
      localLeg.departureCity = "没有找到相关的城市";
      // arrivalCity and flightNumber "1"/"2" mark this row as a disabled header in the adapter.
      localLeg.arrivalCity = "1";
      localLeg.flightNumber = "2";
      this.list.cities.insertElementAt(localLeg, 0);
    }
    else
    {
      localLeg = new City(localCityList);
      localLeg.departureCity = "查询到的城市";
      localLeg.arrivalCity = "1";
      localLeg.flightNumber = "2";
      this.list.cities.insertElementAt(localLeg, 0);
    }
    // Selected entries are added after the header so they follow it.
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
