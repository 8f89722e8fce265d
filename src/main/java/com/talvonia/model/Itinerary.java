/*
 * Flight itinerary with a title and note, both null until set, and a Vector of FlightSegment
 * entries created in the constructor, so addSegment works at once; getSegments returns that same
 * Vector, not a copy.
 */
package com.talvonia.model;

import java.util.Vector;

// Flight itinerary entry
public final class Itinerary
{
	private String title;
	private String note;
	private Vector segments;

	public Itinerary()
	{
		title = null;
		note = null;
		segments = new Vector();
	}

	public final String getTitle()
	{
		return title;
	}

	public final void addSegment(FlightSegment seg)
	{
		segments.add(seg);
	}

	public final void setTitle(final String name)
	{
		title = name;
	}

	public final String getNote()
	{
		return note;
	}

	public final void setNote(final String note)
	{
		this.note = note;
	}

	public final Vector getSegments()
	{
		return segments;
	}
}
