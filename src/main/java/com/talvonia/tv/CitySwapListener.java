/*
 * Swaps the chosen start and end cities, asks the list to refresh, and returns both cities to the
 * calling activity. It does nothing unless startCity and endCity are both non-empty. The swap
 * relies on rows 1 and 2 of list.cities holding the two selected entries.
 */
package com.talvonia.tv;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.talvonia.model.City;

final class CitySwapListener
  implements View.OnClickListener
{
  final LocationList list;

  CitySwapListener(LocationList paramLocationList)
  {
    this.list = paramLocationList;
  }

  @Override
  public final void onClick(View paramView)
  {
    if ((this.list.startCity.equals("")) || (this.list.endCity.equals("")))
      return;
    // swap the two selected entries shown at the top of the list
    String str1 = ((City)this.list.cities.elementAt(1)).name;
    ((City)this.list.cities.elementAt(1)).name = ((City)this.list.cities.elementAt(2)).name;
    ((City)this.list.cities.elementAt(2)).name = str1;
    // The start and end fields are swapped after the row names, and only then is the message
    // posted to list.handler.
    String str2 = this.list.startCity;
    this.list.startCity = this.list.endCity;
    this.list.endCity = str2;
    this.list.handler.sendEmptyMessage(0);
    Intent localIntent = this.list.getIntent();
    Bundle localBundle = localIntent.getExtras();
    // The codes are crossed on purpose: ssim gets endCode and esim gets startCode, because
    // startCode and endCode are not swapped above.
    localBundle.putString("scity", this.list.startCity);
    localBundle.putString("ssim", this.list.endCode);
    localBundle.putString("ecity", this.list.endCity);
    localBundle.putString("esim", this.list.startCode);
    localBundle.putInt("changeCity", 1);
    localIntent.putExtras(localBundle);
    // The result is set before finish so the caller receives the swapped cities with RESULT_OK.
    this.list.setResult(Activity.RESULT_OK, localIntent);
    this.list.finish();
  }
}
