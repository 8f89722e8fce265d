/*
 * Plain holder for the attributes XmlResponseHandler copies from a comment element, tied to its
 * request.
 */
package com.talvonia.net;

/**
 * 评论回复数据类
 * 
 */
public final class CommentInfo
{
	
	public String mdn;
	public String nickname;
	public String content;
	public String timestamp;
	final ServerRequest owner;

	public CommentInfo(ServerRequest serverRequest)
	{
		owner = serverRequest;
	}
}
