/*
 * Serializable booking record with fourteen String fields and two Vectors, passengers and
 * segments. The constructor sets every String to empty text and both Vectors to null. Only
 * ticketType, bookingReference and agencyCode, plus the two Vectors, have getters named for their
 * fields; ten other fields are read through getters with other names, noted at each one.
 */
package com.talvonia.model;

import java.io.Serializable;
import java.util.Vector;

// Booking details
public final class Booking implements Serializable
{
	private String ticketType;
	private String bookingReference;
	private Vector passengers;
	private String contactName;
	private String paymentStatus;
	private Vector segments;
	private String issueDate;
	private String ticketingDeadline;
	private String agencyCode;
	private String agentName;
	private String remarks;
	private String currency;
	private String totalPrice;
	private String taxTotal;
	private String fareType;
	private String status;

	public Booking()
	{
		ticketType = "";
		bookingReference = "";
		passengers = null;
		contactName = "";
		paymentStatus = "";
		segments = null;
		issueDate = "";
		ticketingDeadline = "";
		agencyCode = "";
		agentName = "";
		remarks = "";
		currency = "";
		totalPrice = "";
		taxTotal = "";
		fareType = "";
		status = "";
	}

	public final String getTicketType()
	{
		return ticketType;
	}

	public final void setTicketType(final String ttype)
	{
		ticketType = ttype;
	}

	/**
	 * Keeps the caller's Vector itself, so later changes to it show through getPassengers.
	 */
	public final void setPassengers(final Vector psgrs)
	{
		passengers = psgrs;
	}

	public final String getBookingReference()
	{
		return bookingReference;
	}

	public final void setBookingReference(final String bRef)
	{
		bookingReference = bRef;
	}

	public final void setSegments(final Vector segs)
	{
		segments = segs;
	}

	public final Vector getPassengers()
	{
		return passengers;
	}

	public final void setContactName(final String cName)
	{
		contactName = cName;
	}

	public final Vector getSegments()
	{
		return segments;
	}

	public final void setPaymentStatus(final String pStat)
	{
		paymentStatus = pStat;
	}

	/**
	 * Returns paymentStatus, the value stored by setPaymentStatus.
	 */
	public final String getAirlineDetail()
	{
		return paymentStatus;
	}

	public final void setIssueDate(final String date)
	{
		issueDate = date;
	}

	/**
	 * Returns issueDate, the value stored by setIssueDate.
	 */
	public final String getAirlineExtra()
	{
		return issueDate;
	}

	public final void setTicketingDeadline(final String deadline)
	{
		ticketingDeadline = deadline;
	}

	/**
	 * Returns ticketingDeadline, the value stored by setTicketingDeadline.
	 */
	public final String getDepartureDetail()
	{
		return ticketingDeadline;
	}

	public final void setAgencyCode(final String code)
	{
		agencyCode = code;
	}

	public final String getAgencyCode()
	{
		return agencyCode;
	}

	public final void setAgentName(final String name)
	{
		agentName = name;
	}

	/**
	 * Returns agentName, the value stored by setAgentName.
	 */
	public final String getDepartureExtra()
	{
		return agentName;
	}

	public final void setRemarks(final String rem)
	{
		remarks = rem;
	}

	/**
	 * Returns remarks, the value stored by setRemarks.
	 */
	public final String getArrivalTitle()
	{
		return remarks;
	}

	public final void setCurrency(final String curr)
	{
		currency = curr;
	}

	/**
	 * Returns currency, the value stored by setCurrency.
	 */
	public final String getArrivalDetail()
	{
		return currency;
	}

	public final void setTotalPrice(final String price)
	{
		totalPrice = price;
	}

	/**
	 * Returns totalPrice, the value stored by setTotalPrice.
	 */
	public final String getArrivalExtra()
	{
		return totalPrice;
	}

	public final void setTaxTotal(final String tax)
	{
		taxTotal = tax;
	}

	/**
	 * Returns status, the value stored by setStatus.
	 */
	public final String getStopoverExtra()
	{
		return status;
	}

	public final void setStatus(final String s)
	{
		status = s;
	}

	/**
	 * Returns taxTotal, the value stored by setTaxTotal.
	 */
	public final String getStopoverTitle()
	{
		return taxTotal;
	}

	public final void setFareType(final String fType)
	{
		fareType = fType;
	}

	/**
	 * Returns fareType, the value stored by setFareType.
	 */
	public final String getStopoverDetail()
	{
		return fareType;
	}
}
