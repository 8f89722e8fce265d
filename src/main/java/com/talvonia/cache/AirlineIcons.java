package com.talvonia.cache;

import com.talvonia.tv.R;
import com.talvonia.tv.WeatherList;

/**
 * Airline icons, found by a fragment of the airline's name; keywords and iconResIds are parallel.
 */
public final class AirlineIcons
{
  /**
   * An entry's index picks the icon at the same index in iconResIds, so both arrays must keep one
   * order and length.
   */
  public static final String[] keywords = { "国际航空", "东方航空", "南方航空", "海南航空" };
  public static final int[] iconResIds = { R.drawable.airline_ca, R.drawable.airline_mu, R.drawable.airline_cz, R.drawable.airline_hu };

  /** The icon of a weather code, 0 to 17. */
  public static int getWeatherIcon(int code)
  {
    // A code outside the array's range throws ArrayIndexOutOfBoundsException.
    return WeatherList.weatherIcons[code];
  }
}
