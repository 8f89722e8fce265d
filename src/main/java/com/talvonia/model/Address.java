/*
 * Simple holder of an id and a name tied to a CityList.
 */
package com.talvonia.model;

// Address
public final class Address
{
	final CityList item;
	public String id;
	public String name;
	
	public Address(final CityList item) 
	{
		this.item	=	item;
	}
}
