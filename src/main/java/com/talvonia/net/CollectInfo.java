/*
 * Plain holder for the attributes XmlResponseHandler copies from a collect element, tied to its
 * request.
 */
package com.talvonia.net;

public final class CollectInfo
{
	public String singer;
	public String contentId;
	public String contentType;
	public String duration;
	public String title;
	final ServerRequest owner;

	public CollectInfo(ServerRequest serverRequest)
	{
		owner = serverRequest;
	}
}
