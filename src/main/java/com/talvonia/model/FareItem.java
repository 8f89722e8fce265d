/*
 * Serializable fare price entry tied to the FareList given at construction. The constructor starts
 * all five String fields as empty text, and each setter replaces one of them with its argument,
 * null included.
 */
package com.talvonia.model;

import java.io.Serializable;

// Fare price details
public final class FareItem implements Serializable
{
	final FareList parent;
	private String fareName;
	private String fareAmount;
	private String fareCurrency;
	private String fareValidity;
	private String fareNote;

	public FareItem(final FareList list)
	{
		parent = list;
		fareName = "";
		fareAmount = "";
		fareCurrency = "";
		fareValidity = "";
		fareNote = "";
	}

	public final void setFareName(final String name)
	{
		fareName = name;
	}

	public final void setFareAmount(final String amt)
	{
		fareAmount = amt;
	}

	public final void setFareCurrency(final String curr)
	{
		fareCurrency = curr;
	}

	public final void setFareValidity(final String val)
	{
		fareValidity = val;
	}

	public final void setFareNote(final String note)
	{
		fareNote = note;
	}
}
