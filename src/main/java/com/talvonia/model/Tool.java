package com.talvonia.model;

import java.io.Serializable;

// One practical tool
public final class Tool implements Serializable
{
	final ToolList parent;
	private String title;
	private String url;
	private String status;
	private String icon;
	/**
	 * Parsed from the "new" attribute; a missing or non-numeric value gives 0.
	 */
	private int newFlag;

	/**
	 * Only the parent is set; the Strings start null and the new flag starts at 0.
	 */
	public Tool(final ToolList par)
	{
		// The owning list is fixed at construction.
		parent = par;
	}

	public final String getTitle()
	{
		return title;
	}

	public final void setNewFlag(final int flag)
	{
		newFlag = flag;
	}

	public final void setTitle(final String text)
	{
		title = text;
	}

	public final String getUrl()
	{
		return url;
	}

	public final void setUrl(final String link)
	{
		url = link;
	}

	public final String getIcon()
	{
		return icon;
	}

	public final void setIcon(final String p)
	{
		icon = p;
	}

	public final int getNewFlag()
	{
		return newFlag;
	}

	/**
	 * Status is stored but has no getter in this class.
	 */
	public final void setStatus(final String s)
	{
		status = s;
	}
}
