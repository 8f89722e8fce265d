package com.talvonia.net;

public final class ProductInfo
{
	public String productId;
	public String productName;
	public String productDesc;
	public String status;
	final ServerRequest owner;

	public ProductInfo(ServerRequest serverRequest)
	{
		owner = serverRequest;
	}
}
