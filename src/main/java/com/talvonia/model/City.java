package com.talvonia.model;

// City information
public final class City
{
	final CityList item;
	public String pinyin;
	public String group;
	public String name;
	public String code;
	public int rank;
	
	/**
	 * The pinyin and group start empty; the name and code start null and rank starts at 0.
	 */
	public City(final CityList trip) 
	{
		// Every City keeps the CityList it was parsed for.
		item			=	trip;
		pinyin			=	"";
		group			=	"";
	}
}
