/*
 * Runnable that, when run, removes its stored key from the given cache.
 */
package com.app.request;

final class StringTask implements Runnable 
{
	final Cache cache;
	private final String key;
	
	StringTask(final Cache host, final String key) 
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
