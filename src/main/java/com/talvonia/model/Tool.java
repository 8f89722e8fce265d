package com.talvonia.model;

import java.io.Serializable;

// One practical tool
public final class Tool implements Serializable
{
	final ToolList parent;
	private String seatNumber;
	private String seatType;
	private String status;
	private String price;
	private int index;

	/**
	 * Only the parent is set; the Strings start null and the index starts at 0.
	 */
	public Tool(final ToolList par)
	{
		parent = par;
	}

	public final String getSeatNumber()
	{
		return seatNumber;
	}

	public final void setIndex(final int ind)
	{
		index = ind;
	}

	public final void setSeatNumber(final String number)
	{
		seatNumber = number;
	}

	public final String getSeatType()
	{
		return seatType;
	}

	public final void setSeatType(final String type)
	{
		seatType = type;
	}

	public final String getPrice()
	{
		return price;
	}

	public final void setPrice(final String p)
	{
		price = p;
	}

	public final int getIndex()
	{
		return index;
	}

	public final void setStatus(final String s)
	{
		status = s;
	}
}
