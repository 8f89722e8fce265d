/*
 * Serializable rule text and code tied to a Fares parent; both start as empty text and are
 * replaced by their setters.
 */
package com.talvonia.model;

import java.io.Serializable;

// Fare rule details
public final class FareRule implements Serializable
{
	final Fares parent;
	private String ruleText;
	private String ruleCode;

	public FareRule(final Fares root)
	{
		parent = root;
		ruleText = "";
		ruleCode = "";
	}

	public final void setRuleText(final String text)
	{
		ruleText = text;
	}

	public final void setRuleCode(final String code)
	{
		ruleCode = code;
	}
}
