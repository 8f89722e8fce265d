/*
 * Stand-in for the record store of an outside analytics SDK: the open session's id and the
 * records not yet uploaded, kept in memory only.
 */
package com.app.request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

final class Cache
{
	static final String SESSION = "session";
	static final String RECORDS = "records";

	final Map store = new HashMap();

	Cache()
	{
		store.put(RECORDS, new ArrayList());
	}

	static String current(Map store)
	{
		return (String) store.get(SESSION);
	}

	void deliver(boolean flag, Map params)
	{
		if (current(store) != null) return;
		store.put(SESSION, UUID.randomUUID().toString());
		fetch("open", params);
	}

	void fetch(String event, Map attrs)
	{
		((List) store.get(RECORDS)).add(current(store) + " " + event + " " + attrs);
	}

	void save(Map params)
	{
		if (current(store) == null) return;
		fetch("close", params);
		store.remove(SESSION);
	}

	void post(Runnable callback)
	{
		try {
			new Executor(store).upload();
		} finally {
			if (callback != null) callback.run();
		}
	}

	void remove(String key)
	{
		store.remove(key);
	}
}
