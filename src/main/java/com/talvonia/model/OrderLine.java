/*
 * Serializable order line tied to its Order, holding sku, description and note as Strings that
 * start empty and are replaced by the setters.
 */
package com.talvonia.model;

import java.io.Serializable;

// Order line details
public final class OrderLine implements Serializable
{
	final Order parent;
	private String sku;
	private String description;
	private String note;

	public OrderLine(final Order order)
	{
		parent = order;
		sku = "";
		description = "";
		note = "";
	}

	public final void setSku(final String s)
	{
		sku = s;
	}

	public final void setDescription(final String desc)
	{
		description = desc;
	}

	public final void setNote(final String n)
	{
		note = n;
	}
}
