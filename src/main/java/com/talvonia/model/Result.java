/*
 * Serializable wrapper around a rows Vector that starts null until setRows stores one.
 */
package com.talvonia.model;

import java.io.Serializable;
import java.util.Vector;

// Result record
public final class Result implements Serializable
{
	private Vector rows;

	public Result()
	{
		rows = null;
	}

	public final Vector getRows()
	{
		return rows;
	}

	public final void setRows(final Vector r)
	{
		rows = r;
	}
}
