package com.talvonia.model;

// Address
public final class Address
{
	final CityList item;
	public String street;
	public String city;
	
	public Address(final CityList item) 
	{
		this.item	=	item;
	}
}
