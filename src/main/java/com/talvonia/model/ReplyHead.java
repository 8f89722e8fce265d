package com.talvonia.model;

import java.io.Serializable;

// The head ("hd") of a reply: result code, description and pid
public final class ReplyHead implements Serializable
{
	private String code;
	private String desc;
	private String pid;

	/**
	 * All three fields start empty; pid has a setter but no getter.
	 */
	public ReplyHead()
	{
		// Starting at "" keeps getCode and getDesc non-null until a setter stores null.
		code = "";
		desc = "";
		pid = "";
	}

	public final String getCode()
	{
		return code;
	}

	public final void setCode(final String c)
	{
		code = c;
	}

	public final String getDesc()
	{
		return desc;
	}

	public final void setDesc(final String text)
	{
		desc = text;
	}

	public final void setPid(final String id)
	{
		pid = id;
	}
}
