package com.app.request;

/**
 * Runnable that processes the owning executor's target.
 */
final class OwnerTask implements java.lang.Runnable 
{
	final com.app.request.Executor executor;
	
	OwnerTask(final com.app.request.Executor owner) 
	{
		executor	=	owner;
	}
	
	@Override
	public final void run() 
	{
		com.app.request.Executor.process(executor.target);
	}
}
