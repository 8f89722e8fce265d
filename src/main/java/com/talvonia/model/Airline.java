package com.talvonia.model;

import java.util.Vector;

// Airline details
public final class Airline extends BaseInfo
{

	/**
	 * Throws if seats is null, the index is out of range, or the element is not a Seat.
	 */
	public final Seat getSeat(int ind)
	{
		return (Seat)seats.elementAt(ind);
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
	public Airline()
	{
		seats = null;
	}
}
