package com.talvonia.model;

import java.util.Vector;

// The practical tools of a pid 16 reply
public final class ToolList extends BaseInfo
{

	/**
	 * Throws if seats is null, the index is out of range, or the element is not a Tool.
	 */
	public final Tool getSeat(int ind)
	{
		return (Tool)seats.elementAt(ind);
	}

	public final String getAirlineCode()
	{
		return airlineCode;
	}

	public final void setAirlineCode(final String code)
	{
		airlineCode = code;
	}

	public final void setSeats(final Vector elements)
	{
		seats = elements;
	}

	public final int getSeatCount()
	{
		return seats.size();
	}

	public final Vector getSeats()
	{
		return seats;
	}

	private String airlineCode;
	private Vector seats;

	/**
	 * Seats starts null; getSeatCount and getSeat throw until setSeats is called.
	 */
	public ToolList()
	{
		seats = null;
	}
}
