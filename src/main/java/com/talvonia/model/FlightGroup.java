/*
 * Serializable named group holding a Vector of Fare objects that sortFlights reorders. flights
 * starts null, so getFlightCount, getFlight and sortFlights throw NullPointerException until
 * setFlights stores a Vector.
 */
package com.talvonia.model;

import java.io.Serializable;
import java.util.Vector;

// Flight group details
public final class FlightGroup extends BaseInfo implements Serializable
{
	public Vector flights;

	public FlightGroup()
	{
		flights = null;
	}

	public final int getFlightCount()
	{
		return flights.size();
	}

	public final Fare getFlight(final int i)
	{
		// Casts the element to Fare, so any other element type throws ClassCastException.
		return (Fare)flights.elementAt(i);
	}

	public final void setName(final String n)
	{
		name = n;
	}

	public final void setFlights(final Vector items)
	{
		flights = items;
	}

	// Sorts by rule code (key 1) or by fare class then rule code (key 2);
	// shorter strings come first, equal lengths compare as text
	public final void sortFlights(final int key)
	{
		// For any key other than 1 or 2, c1 and c2 stay empty, so nothing swaps and the order is
		// kept.
		String c1 = "";
		String c2 = "";
		String c3 = "";
		String c4 = "";
		int count = flights.size();
		int refs[] = new int[count];
		int i, j;
		for (i = 0; i < count; i++)
			refs[i] = i;

		for (i = 0; i < count - 1; i++)
		{
			for (j = i + 1; j < count; j++)
			{
				if (key == 1)
				{
					c1 = ((Fare)flights.get(refs[i])).ruleCode;
					c2 = ((Fare)flights.get(refs[j])).ruleCode;
				}
				else
				if (key == 2)
				{
					c1 = ((Fare)flights.get(refs[i])).fareClass;
					c2 = ((Fare)flights.get(refs[j])).fareClass;
					c3 = ((Fare)flights.get(refs[i])).ruleCode;
					c4 = ((Fare)flights.get(refs[j])).ruleCode;
				}
				// Example, key 1, codes B, AA, A: i=0 swaps B and A, i=1 swaps AA and B, giving A,
				// B, AA.
				if (c1.length() > c2.length() || c1.length() == c2.length() && c1.compareTo(c2) > 0)
				{
					int t = refs[i];
					refs[i] = refs[j];
					refs[j] = t;
				}
				// For key 2, the rule-code tie-break runs only when the fare classes are equal, in
				// which case the test above did not swap.
				if (key != 2 || c1.length() != c2.length() || c1.compareTo(c2) != 0)
					continue;
				if (c3.length() > c4.length() || c3.length() == c4.length() && c3.compareTo(c4) > 0)
				{
					int t = refs[i];
					refs[i] = refs[j];
					refs[j] = t;
				}
			}

		}

		Vector res = new Vector();
		for (i = 0; i < count; i++)
			res.add((Fare)flights.get(refs[i]));

		// Assigns a new Vector, so a Vector passed to setFlights earlier keeps its old order.
		flights = res;
	}
}
