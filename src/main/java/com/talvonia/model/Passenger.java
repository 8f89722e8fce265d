package com.talvonia.model;

// Passenger entry
public final class Passenger
{
	final CityList item;
	public String ticketNumber;
	public String firstName;
	public String lastName;
	
	public Passenger(final CityList item) 
	{
		this.item	=	item;
	}
}
