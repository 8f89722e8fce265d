/*
 * Serializable quote tied to the Result given at construction, holding id, amount, currency and
 * validity date as Strings that all start as empty text. Each setter stores its argument
 * unchanged; getAmount and getCurrency read back the matching fields.
 */
package com.talvonia.model;

import java.io.Serializable;

// Quote details
public final class Quote implements Serializable
{
	final Result row;
	private String quoteId;
	private String amount;
	private String currency;
	private String validUntil;

	public Quote(final Result result)
	{
		row = result;
		quoteId = "";
		amount = "";
		currency = "";
		validUntil = "";
	}

	public final String getAmount()
	{
		return amount;
	}

	public final void setQuoteId(final String id)
	{
		quoteId = id;
	}

	public final String getCurrency()
	{
		return currency;
	}

	public final void setAmount(final String amt)
	{
		amount = amt;
	}

	public final void setCurrency(final String curr)
	{
		currency = curr;
	}

	public final void setValidUntil(final String until)
	{
		validUntil = until;
	}
}
