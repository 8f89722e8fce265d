/*
 * Serializable fare container adding origin, destination, carrier and two Vectors to the name
 * inherited from BaseInfo. Strings start empty, both Vectors start null, and rules and fares are
 * package-visible.
 */
package com.talvonia.model;

import java.io.Serializable;
import java.util.Vector;

// Fare details
public final class Fares extends BaseInfo implements Serializable
{
	private String origin;
	private String destination;
	Vector rules;
	private String carrier;
	Vector fares;

	public Fares()
	{
		origin = "";
		destination = "";
		rules = null;
		carrier = "";
		fares = null;
	}

	public final void setDestination(final String dest)
	{
		destination = dest;
	}

	public final void setRules(final Vector r)
	{
		rules = r;
	}

	public final void setCarrier(final String code)
	{
		carrier = code;
	}

	public final void setFares(final Vector f)
	{
		fares = f;
	}
}
