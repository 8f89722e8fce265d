/*
 * Serializable order line tied to the Order given at construction, holding product name, quantity,
 * unit price and line total as Strings. All four start as empty text, and each setter stores its
 * argument unchanged.
 */
package com.talvonia.model;

import java.io.Serializable;

// Item details
public final class OrderDetail implements Serializable
{
	final Order parent;
	private String productName;
	private String quantity;
	private String unitPrice;
	private String lineTotal;

	public OrderDetail(final Order order)
	{
		parent = order;
		productName = "";
		quantity = "";
		unitPrice = "";
		lineTotal = "";
	}

	public final void setProductName(final String name)
	{
		productName = name;
	}

	public final void setQuantity(final String qty)
	{
		quantity = qty;
	}

	public final void setUnitPrice(final String price)
	{
		unitPrice = price;
	}

	public final void setLineTotal(final String total)
	{
		lineTotal = total;
	}
}
