/*
 * Serializable search result adding a results Vector, null until setResults, to the items Vector
 * inherited from ResultBase.
 */
package com.talvonia.model;

import java.io.Serializable;
import java.util.Vector;

// Search results
public final class SearchResult extends ResultBase implements Serializable
{
	private Vector results;

	public SearchResult()
	{
		results = null;
	}

	public final Vector getResults()
	{
		return results;
	}

	public final void setResults(final Vector res)
	{
		results = res;
	}
}
