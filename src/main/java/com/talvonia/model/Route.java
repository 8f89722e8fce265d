package com.talvonia.model;

// Route details
public final class Route
{
	final CityList item;
	public String origin;
	public String destination;
	
	public Route(final CityList trip) 
	{
		item	=	trip;
	}
}
