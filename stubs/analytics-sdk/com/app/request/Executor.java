/*
 * Stand-in for the uploader of an outside analytics SDK: it logs the pending records instead of
 * sending them, then clears them.
 */
package com.app.request;

import android.util.Log;

import java.util.List;
import java.util.Map;

final class Executor
{
	final Map target;

	Executor(Map target)
	{
		this.target = target;
	}

	void upload()
	{
		for (Object record : (List) target.get(Cache.RECORDS)) Log.d("Analytics", "upload " + record);
		new OwnerTask(this).run();
	}

	static void process(Map target)
	{
		((List) target.get(Cache.RECORDS)).clear();
	}
}
