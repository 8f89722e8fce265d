/*
 * Serializable flight segment with airline, flight number, two airports, and departure and arrival
 * times held as ints.
 */
package com.talvonia.model;

import java.io.Serializable;

// Flight segment details
public final class FlightSegment implements Serializable
{
	public String airlineName;
	public String flightNumber;
	public String departureAirport;
	public String arrivalAirport;
	public int departureTime;
	public int arrivalTime;
}
