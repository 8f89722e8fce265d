/*
 * Serializable record of an airport's two codes, its city name and its runway count.
 */
package com.talvonia.model;

import java.io.Serializable;

// Airport details
public final class Airport implements Serializable
{
	public String iataCode;
	public String icaoCode;
	public String cityName;
	public int runwayCount;
}
