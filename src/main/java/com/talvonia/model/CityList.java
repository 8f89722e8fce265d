package com.talvonia.model;

import java.util.Vector;

// City list and settings from a registration reply
public final class CityList
{
	public Vector cities;
	public Vector periods;
	public Vector companies;
	public Vector routes;
	public Vector phones;
	/**
	 * The flags tell which parts a reply carried; parseSettings sets them from the presence of
	 * each element.
	 */
	public boolean domainChanged;
	public boolean versionChanged;
	public boolean userChanged;
	public boolean airlineCountChanged;
	public boolean mapUrlsChanged;
	public boolean citiesChanged;
	public boolean periodsChanged;
	public boolean companiesChanged;
	public boolean routesChanged;
	public boolean phonesChanged;
	public String domain;
	public String clientVersion;
	public String uid;
	public String points;
	public String airlineCount;
	public String largeMapUrl;
	public String smallMapUrl;
	public String citiesAppend;
	public String listsAppend;

	/**
	 * The vectors start empty, the flags false and the Strings null.
	 */
	public CityList()
	{
		// Created empty so parsed items can be appended without null checks.
		cities = new Vector();
		periods = new Vector();
		companies = new Vector();
		routes = new Vector();
		phones = new Vector();
	}
}
