/*
 * Serializable fare entry tied to the FlightGroup given at construction, with eight String fields
 * that all start null because the constructor sets only parent. Each getter returns the field its
 * setter writes.
 */
package com.talvonia.model;

import java.io.Serializable;

// Flight fare details
public final class Fare implements Serializable
{
	final FlightGroup parent;
	private String baseFare;
	private String taxes;
	private String total;
	private String currency;
	/**
	 * ruleCode and fareClass are package-visible so FlightGroup.sortFlights can read them
	 * directly; that sort calls length() on them, so they must be non-null before sorting on them.
	 */
	String ruleCode;
	String fareClass;
	private String validity;
	private String restrictions;

	public Fare(final FlightGroup group)
	{
		parent = group;
	}

	public final String getTotal()
	{
		return total;
	}

	public final void setBaseFare(final String bf)
	{
		baseFare = bf;
	}

	public final String getBaseFare()
	{
		return baseFare;
	}

	public final void setTaxes(final String t)
	{
		taxes = t;
	}

	public final String getTaxes()
	{
		return taxes;
	}

	public final void setCurrency(final String c)
	{
		currency = c;
	}

	public final String getCurrency()
	{
		return currency;
	}

	public final void setRuleCode(final String rc)
	{
		ruleCode = rc;
	}

	public final String getRuleCode()
	{
		return ruleCode;
	}

	public final void setFareClass(final String fc)
	{
		fareClass = fc;
	}

	public final String getFareClass()
	{
		return fareClass;
	}

	public final void setValidity(final String v)
	{
		validity = v;
	}

	public final String getValidity()
	{
		return validity;
	}

	public final void setRestrictions(final String r)
	{
		restrictions = r;
	}

	public final String getRestrictions()
	{
		return restrictions;
	}

	public final void setTotal(final String t)
	{
		total = t;
	}
}
