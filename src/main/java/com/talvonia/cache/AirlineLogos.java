package com.talvonia.cache;

import com.talvonia.tv.R;

/**
 * Airline logos, found by the two-letter code in a flight number; companyCodes and logoResIds are
 * parallel and list the airlines of AirlineIcons in the same order.
 */
public final class AirlineLogos
{
  public static final String[] companyCodes = { "CA", "MU", "CZ", "HU" };
  /**
   * This is the same array object, so a change to one array shows in the other.
   */
  public static final int[] logoResIds = AirlineIcons.iconResIds;
}
