/*
 * Serializable record pairing a label with a Vector, tied to a Fares parent; the label starts
 * empty and the Vector starts null until setItems.
 */
package com.talvonia.model;

import java.io.Serializable;
import java.util.Vector;

// Flight fare details
public final class FareList implements Serializable
{
	final Fares parent;
	private String label;
	private Vector items;

	public FareList(final Fares pObj)
	{
		parent = pObj;
		label = "";
		items = null;
	}

	public final void setLabel(final String text)
	{
		label = text;
	}

	public final void setItems(final Vector list)
	{
		items = list;
	}
}
