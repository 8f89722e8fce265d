package com.app.request;

/**
 * Runnable that removes one key from the cache when run.
 */
final class StringTask implements java.lang.Runnable 
{
	final com.app.request.Cache cache;
	private final java.lang.String key;
	
	StringTask(final com.app.request.Cache host, final java.lang.String key) 
	{
		cache		=	host;
		this.key	=	key;
	}
	
	@Override
	public final void run() 
	{
		cache.remove(key);
	}
}
