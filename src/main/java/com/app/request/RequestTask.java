/*
 * Runnable that fetches its key for its session through a Cache. If Cache.current returns non-null
 * for the cache's store, it just fetches; otherwise it calls deliver, fetch and save in that
 * order, giving deliver and save a new map holding just the session's four Keys parameters.
 */
package com.app.request;

import java.util.Map;
import java.util.TreeMap;

final class RequestTask implements Runnable 
{
	final Cache cache;
	private final String key;
	private final Map session;
	
	RequestTask(final Cache host,
				final String key,
				final Map session) 
	{
		cache			=	host;
		this.key		=	key;
		this.session	=	session;
	}
	
	@Override
	public final void run() 
	{
		if (Cache.current(cache.store)	!= null) cache.fetch(key, session);
		else {
			// Keep only the known parameters of the session
			Map parameters = null;
			// parameters stays null when session is null or holds none of the four keys; a key
			// mapped to null is still copied, with a null value.
			if (session != null && (session.containsKey(Keys.FIRST_PARAM) || session.containsKey(Keys.SECOND_PARAM) || session.containsKey(Keys.THIRD_PARAM) || session.containsKey(Keys.FOURTH_PARAM))) {
				parameters	=	new TreeMap();
				if (session.containsKey(Keys.FIRST_PARAM))
					parameters.put(Keys.FIRST_PARAM,	(String) session.get(Keys.FIRST_PARAM));
				if (session.containsKey(Keys.SECOND_PARAM))
					parameters.put(Keys.SECOND_PARAM,	(String) session.get(Keys.SECOND_PARAM));
				if (session.containsKey(Keys.THIRD_PARAM))
					parameters.put(Keys.THIRD_PARAM,	(String) session.get(Keys.THIRD_PARAM));
				if (session.containsKey(Keys.FOURTH_PARAM))
					parameters.put(Keys.FOURTH_PARAM,	(String) session.get(Keys.FOURTH_PARAM));
			}
			cache.deliver(false, parameters);
			cache.fetch(key, session);
			cache.save(parameters);
		}
	}
}
