package com.talvonia.model;

import java.util.Vector;

// The practical tools of a pid 16 reply
public final class ToolList extends BaseInfo
{

	/**
	 * Throws if tools is null, the index is out of range, or the element is not a Tool.
	 */
	public final Tool getTool(int ind)
	{
		return (Tool)tools.elementAt(ind);
	}

	public final String getInfo()
	{
		return info;
	}

	public final void setInfo(final String text)
	{
		info = text;
	}

	public final void setTools(final Vector elements)
	{
		// The given Vector itself is stored, so later changes to it show through getTools and
		// getTool.
		tools = elements;
	}

	public final int getToolCount()
	{
		return tools.size();
	}

	public final Vector getTools()
	{
		return tools;
	}

	private String info;
	private Vector tools;

	/**
	 * Tools starts null; getToolCount and getTool throw until setTools is called.
	 */
	public ToolList()
	{
		tools = null;
	}
}
