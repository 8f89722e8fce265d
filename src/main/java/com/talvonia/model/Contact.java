/*
 * Simple holder of an id and a name tied to a CityList.
 */
package com.talvonia.model;

// Contact details
public final class Contact
{
	final CityList item;
	public String id;
	public String name;
	
	public Contact(final CityList item) 
	{
		this.item	=	item;
	}
}
