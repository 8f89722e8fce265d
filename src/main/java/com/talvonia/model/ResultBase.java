package com.talvonia.model;

import java.util.Vector;

// Base for result lists
public class ResultBase extends RecordList
{
	protected Vector items;

	public ResultBase()
	{
		items = new Vector();
	}
}
