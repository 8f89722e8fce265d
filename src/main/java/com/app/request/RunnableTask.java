/*
 * Runnable that, when run, passes its stored command to the cache's post method instead of running
 * it.
 */
package com.app.request;

final class RunnableTask implements Runnable 
{
	final Cache cache;
	private final Runnable command;
	
	RunnableTask(final Cache host,final Runnable command) 
	{
		cache			=	host;
		this.command	=	command;
	}
	
	@Override
	public final void run() 
	{
		cache.post(command);
	}
}
