/*
 * RecordList subclass holding currency, total and tax as text plus a prices Vector of String
 * arrays, created in the constructor so addPrices can append at once; getPrices returns that same
 * Vector.
 */
package com.talvonia.model;

import java.util.Vector;

// Ticket pricing details
public final class PriceList extends RecordList
{
	private String currency;
	private String total;
	private String tax;
	private Vector prices;

	public PriceList()
	{
		currency = "";
		total = "";
		tax = "";
		prices = null;
		prices = new Vector();
	}

	public final String getCurrency()
	{
		return currency;
	}

	public final void setCurrency(final String curr)
	{
		currency = curr;
	}

	public final void addPrices(final Vector vec)
	{
		// Appends each element in order; one that is not a String array throws ClassCastException,
		// leaving earlier ones appended.
		for (int i = 0; i < vec.size(); i++)
			prices.addElement((String[])vec.elementAt(i));

	}

	public final String getTotal()
	{
		return total;
	}

	public final void setTotal(final String tot)
	{
		total = tot;
	}

	public final Vector getPrices()
	{
		return prices;
	}

	public final void setTax(final String tx)
	{
		tax = tx;
	}
}
