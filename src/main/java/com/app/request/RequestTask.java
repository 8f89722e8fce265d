package com.app.request;

/**
 * Runs one fetch for a key; when the store has no current entry, it also delivers and saves the
 * known session parameters around the fetch.
 */
final class RequestTask implements java.lang.Runnable 
{
	final com.app.request.Cache cache;
	private final java.lang.String key;
	private final java.util.Map session;
	
	RequestTask(final com.app.request.Cache host,
				final java.lang.String key,
				final java.util.Map session) 
	{
		cache			=	host;
		this.key		=	key;
		this.session	=	session;
	}
	
	@Override
	public final void run() 
	{
		// A non-null current entry means only the fetch is needed; deliver and save are skipped.
		if (com.app.request.Cache.current(cache.store)	!= null) cache.fetch(key, session);
		else {
			// Keep only the known parameters of the session
			java.util.Map parameters = null;
			// The parameter map is built only if at least one of the four known keys is present;
			// otherwise null is delivered and saved.
			if (session != null && (session.containsKey(com.app.request.Keys.FIRST_PARAM) || session.containsKey(com.app.request.Keys.SECOND_PARAM) || session.containsKey(com.app.request.Keys.THIRD_PARAM) || session.containsKey(com.app.request.Keys.FOURTH_PARAM))) {
				// A TreeMap keeps the copied keys in sorted order; values are cast to String, so a
				// non-String value throws ClassCastException.
				parameters	=	new java.util.TreeMap();
				if (session.containsKey(com.app.request.Keys.FIRST_PARAM))
					parameters.put(com.app.request.Keys.FIRST_PARAM,	(java.lang.String) session.get(com.app.request.Keys.FIRST_PARAM));
				if (session.containsKey(com.app.request.Keys.SECOND_PARAM))
					parameters.put(com.app.request.Keys.SECOND_PARAM,	(java.lang.String) session.get(com.app.request.Keys.SECOND_PARAM));
				if (session.containsKey(com.app.request.Keys.THIRD_PARAM))
					parameters.put(com.app.request.Keys.THIRD_PARAM,	(java.lang.String) session.get(com.app.request.Keys.THIRD_PARAM));
				if (session.containsKey(com.app.request.Keys.FOURTH_PARAM))
					parameters.put(com.app.request.Keys.FOURTH_PARAM,	(java.lang.String) session.get(com.app.request.Keys.FOURTH_PARAM));
			}
			// Deliver runs before the fetch and save after it, both with the same filtered map.
			cache.deliver(false, parameters);
			cache.fetch(key, session);
			cache.save(parameters);
		}
	}
}
