/*
 * Serializable flight schedule with header Strings and a Vector of String-array rows that
 * applyFilter sorts. The constructor sets the headers to empty text except scheduleId, which stays
 * null, and leaves flights null, so getFlightCount and applyFilter throw NullPointerException
 * until setFlights stores a Vector.
 */
package com.talvonia.model;

import java.io.Serializable;
import java.util.Vector;

// Flight schedule details
public final class Schedule implements Serializable
{
	private String scheduleId;
	private String flightNumber;
	private String departureDate;
	private String arrivalDate;
	private String route;
	private String airlineName;
	private Vector flights;

	public Schedule()
	{
		flightNumber = "";
		departureDate = "";
		arrivalDate = "";
		route = "";
		airlineName = "";
		flights = null;
	}

	public final String getAirlineName()
	{
		return airlineName;
	}

	// Sorts the rows by the given column (shorter first, then as text);
	// for column 1, ties are ordered by column 3
	public final void applyFilter(final int key)
	{
		int count = flights.size();
		int refs[] = new int[count];
		int i, j;
		for (i = 0; i < count; i++)
			refs[i] = i;

		for (i = 0; i < count - 1; i++)
		{
			for (j = i + 1; j < count; j++)
			{
				String a[] = (String[])flights.elementAt(refs[i]);
				String b[] = (String[])flights.elementAt(refs[j]);
				// Column 3 is read for every pair whatever the key, so each row needs at least
				// four entries and more than key entries, all non-null.
				String c1 = a[3];
				String c2 = b[3];
				// Comparing length first orders digit strings without leading zeros by value, for
				// example 9 before 10.
				if (a[key].length() > b[key].length() || a[key].length() == b[key].length() && a[key].compareTo(b[key]) > 0)
				{
					int t = refs[i];
					refs[i] = refs[j];
					refs[j] = t;
				}
				if (key != 1 || a[key].length() != b[key].length() || a[key].compareTo(b[key]) != 0)
					continue;
				// Example with key 1 and rows r0 (9, B), r1 (10, A), r2 (9, A) as column 1 then
				// column 3: i=0 swaps r0 and r2 on the column-3 tie, i=1 swaps r1 and r0 on
				// length, giving r2, r0, r1.
				if (c1.length() > c2.length() || c1.length() == c2.length() && c1.compareTo(c2) > 0)
				{
					int t = refs[i];
					refs[i] = refs[j];
					refs[j] = t;
				}
			}

		}

		Vector res = new Vector();
		for (i = 0; i < count; i++)
			res.add((String[])flights.elementAt(refs[i]));

		// Assigns a new Vector, so one obtained earlier from getFlights keeps the old order.
		flights = res;
	}

	public final void setAirlineName(final String name)
	{
		airlineName = name;
	}

	public final void setFlights(final Vector items)
	{
		flights = items;
	}

	public final int getFlightCount()
	{
		return flights.size();
	}

	public final void setFlightNumber(final String num)
	{
		flightNumber = num;
	}

	public final String getFlightNumber()
	{
		return flightNumber;
	}

	public final void setDepartureDate(final String date)
	{
		departureDate = date;
	}

	public final String getArrivalDate()
	{
		return arrivalDate;
	}

	public final void setArrivalDate(final String date)
	{
		arrivalDate = date;
	}

	public final void setRoute(final String r)
	{
		route = r;
	}

	public final Vector getFlights()
	{
		return flights;
	}

	public final String getScheduleId()
	{
		return scheduleId;
	}

	public final void setScheduleId(final String id)
	{
		scheduleId = id;
	}
}
