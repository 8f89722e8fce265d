/*
 * Plain holder for catalog attributes that XmlResponseHandler copies from a catalog element, tied
 * to its request.
 */
package com.talvonia.net;

public final class CatalogInfo
{
	public String catalogId;
	public String catalogName;
	public String catalogType;
	public String upCatalogId;
	final ServerRequest owner;

	public CatalogInfo(ServerRequest serverRequest)
	{
            owner = serverRequest;
	}
}
