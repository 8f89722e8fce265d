/*
 * Serializable flight record with twenty-three String fields of its own plus the name inherited
 * from BaseInfo. The constructor sets all twenty-three to empty text, so their getters return
 * empty text until a setter stores something else, null included. Each setter stores its argument
 * unchanged and each getter returns a single field; getters and setters are interleaved rather
 * than paired, so find a field's accessors by name, not by position.
 */
package com.talvonia.model;

import java.io.Serializable;

// Flight details
public final class FlightDetail extends BaseInfo implements Serializable
{
	private String carrier;
	private String departureTime;
	private String departureAirport;
	private String departureTerminal;
	private String arrivalTime;
	private String arrivalAirport;
	private String arrivalTerminal;
	private String aircraftType;
	private String gate;
	private String status;
	private String meal;
	private String seatClass;
	private String baggageAllowance;
	private String duration;
	private String stops;
	private String equipment;
	private String fareBasis;
	private String cabin;
	private String notes;

	/**
	 * name is not assigned here, so it stays null until setName is called.
	 */
	public FlightDetail()
	{
		this.carrier = "";
		this.departureTime = "";
		this.arrivalTime = "";
		this.departureAirport = "";
		this.arrivalAirport = "";
		this.aircraftType = "";
		this.departureTerminal = "";
		this.arrivalTerminal = "";
		this.gate = "";
		this.status = "";
		this.meal = "";
		this.seatClass = "";
		this.baggageAllowance = "";
		this.duration = "";
		this.stops = "";
		this.equipment = "";
		this.fareBasis = "";
		this.cabin = "";
		this.notes = "";
		// source, fleet, remarks and code are declared at the end of the class; the constructor
		// can assign instance fields wherever in the class they are declared.
		this.source = "";
		this.fleet = "";
		this.remarks = "";
		this.code = "";
	}

	public final String getCarrier()
	{
		return carrier;
	}

	public final void setCarrier(final String carr)
	{
		carrier = carr;
	}

	public final String getDepartureTime()
	{
		return departureTime;
	}

	/**
	 * Writes the name field inherited from BaseInfo; this class has no matching getter, so callers
	 * read the public name field directly.
	 */
	public final void setName(final String n)
	{
		name = n;
	}

	public final String getDepartureAirport()
	{
		return departureAirport;
	}

	public final void setDepartureTime(final String time)
	{
		departureTime = time;
	}

	public final String getDepartureTerminal()
	{
		return departureTerminal;
	}

	public final void setArrivalTime(final String time)
	{
		arrivalTime = time;
	}

	/**
	 * Returns arrivalTime, the value stored by setArrivalTime, not a separate takeoff value.
	 */
	public final String getTakeoffTime()
	{
		return arrivalTime;
	}

	public final String getArrivalAirport()
	{
		return arrivalAirport;
	}

	public final void setDepartureAirport(final String airport)
	{
		departureAirport = airport;
	}

	public final String getArrivalTerminal()
	{
		return arrivalTerminal;
	}

	public final void setArrivalAirport(final String airport)
	{
		arrivalAirport = airport;
	}

	public final String getAircraftType()
	{
		return aircraftType;
	}

	public final void setDepartureTerminal(final String term)
	{
		departureTerminal = term;
	}

	public final String getGate()
	{
		return gate;
	}

	public final void setAircraftType(final String type)
	{
		aircraftType = type;
	}

	public final String getStatus()
	{
		return status;
	}

	public final void setArrivalTerminal(final String term)
	{
		arrivalTerminal = term;
	}

	public final String getMeal()
	{
		return meal;
	}

	public final void setGate(final String g)
	{
		gate = g;
	}

	public final String getSeatClass()
	{
		return seatClass;
	}

	public final void setStatus(final String s)
	{
		status = s;
	}

	public final String getBaggageAllowance()
	{
		return baggageAllowance;
	}

	public final void setMeal(final String m)
	{
		meal = m;
	}

	public final String getDuration()
	{
		return duration;
	}

	public final void setSeatClass(final String cls)
	{
		seatClass = cls;
	}

	public final String getStops()
	{
		return stops;
	}

	public final void setBaggageAllowance(final String bag)
	{
		baggageAllowance = bag;
	}

	public final String getEquipment()
	{
		return equipment;
	}

	public final void setDuration(final String dur)
	{
		duration = dur;
	}

	public final String getFareBasis()
	{
		return fareBasis;
	}

	/**
	 * this.stops is required because the parameter hides the field; a bare stops = stops would
	 * assign the parameter to itself and leave the field unchanged.
	 */
	public final void setStops(final String stops)
	{
		this.stops = stops;
	}

	public final String getCabin()
	{
		return cabin;
	}

	public final void setEquipment(final String equip)
	{
		equipment = equip;
	}

	public final String getNotes()
	{
		return notes;
	}

	public final void setFareBasis(final String fb)
	{
		fareBasis = fb;
	}

	/**
	 * Returns empty text until setSource runs, since the constructor initializes source.
	 */
	public final String getSource()
	{
		return source;
	}

	public final void setCabin(final String cab)
	{
		cabin = cab;
	}

	public final String getFleet()
	{
		return fleet;
	}

	public final void setNotes(final String n)
	{
		notes = n;
	}

	public final String getRemarks()
	{
		return remarks;
	}

	public final void setSource(final String src)
	{
		source = src;
	}

	public final String getCode()
	{
		return code;
	}

	public final void setFleet(final String fl)
	{
		fleet = fl;
	}

	public final void setRemarks(final String rem)
	{
		remarks = rem;
	}

	public final void setCode(final String cod)
	{
		code = cod;
	}

	/**
	 * Placed after the methods; Java lets methods and the constructor use instance fields declared
	 * later in the class.
	 */
	private String source;
	private String fleet;
	private String remarks;
	private String code;
}
