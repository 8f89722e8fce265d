/*
 * Runnable that, when run, passes its executor's current target to Executor.process.
 */
package com.app.request;

final class OwnerTask implements Runnable 
{
	final Executor executor;
	
	OwnerTask(final Executor owner) 
	{
		executor	=	owner;
	}
	
	@Override
	public final void run() 
	{
		Executor.process(executor.target);
	}
}
