/*
 * Serializable payment record with method, card number and amount as Strings that start empty,
 * plus a details Vector that stays null until setDetails stores one.
 */
package com.talvonia.model;

import java.io.Serializable;
import java.util.Vector;

// Payment information
public final class Payment implements Serializable
{
	private String method;
	private String cardNumber;
	private String amount;
	private Vector details;

	public Payment()
	{
		method = "";
		cardNumber = "";
		amount = "";
		details = null;
	}

	public final void setMethod(final String m)
	{
		method = m;
	}

	public final void setDetails(final Vector info)
	{
		details = info;
	}

	public final void setCardNumber(final String number)
	{
		cardNumber = number;
	}

	public final void setAmount(final String amt)
	{
		amount = amt;
	}
}
