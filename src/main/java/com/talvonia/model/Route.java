/*
 * Simple holder of an id and a name tied to a CityList.
 */
package com.talvonia.model;

// Route details
public final class Route
{
	final CityList item;
	public String id;
	public String name;
	
	public Route(final CityList trip) 
	{
		item	=	trip;
	}
}
