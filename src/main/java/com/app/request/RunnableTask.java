package com.app.request;

/**
 * Runnable that hands a command to the cache's post method when run.
 */
final class RunnableTask implements java.lang.Runnable 
{
	final com.app.request.Cache cache;
	private final java.lang.Runnable command;
	
	RunnableTask(final com.app.request.Cache host,final java.lang.Runnable command) 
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
