package com.talvonia.model;

// City information
public final class City
{
	final CityList item;
	public String airlineCode;
	public String flightNumber;
	public String departureCity;
	public String arrivalCity;
	public int stopCount;
	
	/**
	 * The codes start empty; the cities start null and stopCount starts at 0.
	 */
	public City(final CityList trip) 
	{
		item			=	trip;
		airlineCode		=	"";
		flightNumber	=	"";
	}
}
