/*
 * Serializable detail entry tied to the Payment given at construction, holding holder name, expiry
 * date, cvv, bank code, auth code and currency code as Strings. The constructor starts all six as
 * empty text, and each setter replaces one value, null included, with no check of format or
 * length.
 */
package com.talvonia.model;

import java.io.Serializable;

// Payment detail entry
public final class PaymentDetail implements Serializable
{
	final Payment parent;
	private String holderName;
	private String expiryDate;
	private String cvv;
	private String bankCode;
	private String authCode;
	private String currencyCode;

	public PaymentDetail(final Payment order)
	{
		parent = order;
		holderName = "";
		expiryDate = "";
		cvv = "";
		bankCode = "";
		authCode = "";
		currencyCode = "";
	}

	public final void setHolderName(final String name)
	{
		holderName = name;
	}

	public final void setExpiryDate(final String date)
	{
		expiryDate = date;
	}

	public final void setCvv(final String code)
	{
		cvv = code;
	}

	public final void setBankCode(final String code)
	{
		bankCode = code;
	}

	public final void setAuthCode(final String code)
	{
		authCode = code;
	}

	public final void setCurrencyCode(final String code)
	{
		currencyCode = code;
	}
}
