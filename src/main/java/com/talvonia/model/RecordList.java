/*
 * Serializable base list that creates an empty private entries Vector for each instance.
 */
package com.talvonia.model;

import java.io.Serializable;
import java.util.Vector;

// Base result list
public class RecordList implements Serializable
{
	private Vector entries;

	public RecordList()
	{
		entries = new Vector();
	}
}
