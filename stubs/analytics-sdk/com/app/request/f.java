/*
 * Stand-in for the session object of an outside analytics SDK whose server can't be had.
 * Sessions open and close and events are recorded in memory; the upload sends nothing anywhere.
 */
package com.app.request;

import android.content.Context;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class f
{
	private final Cache cache;
	private final ExecutorService worker = Executors.newSingleThreadExecutor();

	public f(Context context, String key)
	{
		cache = new Cache();
	}

	/** Opens a session tagged with up to four tags. */
	public void a(List tags)
	{
		final Map params = tagMap(tags);
		worker.execute(new Runnable() {
			public void run() { cache.deliver(false, params); }
		});
	}

	/** Records one event. */
	public void a(String event)
	{
		worker.execute(new RequestTask(cache, event, null));
	}

	/** Uploads what is recorded. */
	public void a()
	{
		worker.execute(new RunnableTask(cache, null));
	}

	/** Closes the session with its tags. */
	public void b(List tags)
	{
		final Map params = tagMap(tags);
		worker.execute(new Runnable() {
			public void run() { cache.save(params); }
		});
	}

	private static Map tagMap(List tags)
	{
		if (tags == null || tags.isEmpty()) return null;
		String[] keys = { Keys.FIRST_PARAM, Keys.SECOND_PARAM, Keys.THIRD_PARAM, Keys.FOURTH_PARAM };
		Map map = new HashMap();
		for (int i = 0; i < tags.size() && i < keys.length; i++) map.put(keys[i], tags.get(i));
		return map;
	}
}
