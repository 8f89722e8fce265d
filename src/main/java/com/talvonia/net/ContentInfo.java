/*
 * Plain holder for the attributes XmlResponseHandler copies from a content element, including its
 * catalog id.
 */
package com.talvonia.net;

public final class ContentInfo
{
	public String singer;
	public String contentId;
	public String contentType;
	public String catalogId;
	public String duration;
	public String title;
	final ServerRequest owner;

	public ContentInfo(ServerRequest serverRequest)
	{
		owner = serverRequest;
	}
}
