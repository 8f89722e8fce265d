/*
 * Plain holder of string fields for one content item, with a final reference to the ServerRequest
 * given to its constructor.
 */
package com.talvonia.net;

public final class ContentDetail
{
	public String contentId;
	public String contentType;
	public String title;
	public String singer;
	public String duration;
	public String info;
	public String subContentId;
	public String srcType;
	public String saleType;
	public String productId;
	public String desc;
	public String picType;
	public String picUrl;
	public String lyricUrl;
	final ServerRequest owner;

	public ContentDetail(ServerRequest serverRequest)
	{
		owner = serverRequest;
	}
}
