/*
 * Simple holder of an id, a number and a company tied to a CityList.
 */
package com.talvonia.model;

// Passenger entry
public final class Passenger
{
	final CityList item;
	public String id;
	public String number;
	public String company;
	
	public Passenger(final CityList item) 
	{
		this.item	=	item;
	}
}
