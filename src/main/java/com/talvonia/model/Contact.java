package com.talvonia.model;

// Contact details
public final class Contact
{
	final CityList item;
	public String firstName;
	public String lastName;
	
	public Contact(final CityList item) 
	{
		this.item	=	item;
	}
}
