package com.talvonia.model;

import java.io.Serializable;

// Voucher information
public final class Voucher implements Serializable
{
	private String code;
	private String amount;
	private String expiry;

	/**
	 * All three fields start empty; expiry has a setter but no getter.
	 */
	public Voucher()
	{
		code = "";
		amount = "";
		expiry = "";
	}

	public final String getCode()
	{
		return code;
	}

	public final void setCode(final String c)
	{
		code = c;
	}

	public final String getAmount()
	{
		return amount;
	}

	public final void setAmount(final String amt)
	{
		amount = amt;
	}

	public final void setExpiry(final String date)
	{
		expiry = date;
	}
}
