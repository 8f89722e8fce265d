/*
 * Runs a second after an ActivityWrapper pauses and looks up this app's process among the running
 * ones. If that process is no longer foreground, the analytics session ends and MyApp.enabled is
 * cleared, so the next onResume of either wrapper starts a new session.
 */
package com.talvonia.tv.base;

import android.app.ActivityManager;
import android.content.Context;

import com.talvonia.analytics.Analytics;
import com.talvonia.tv.MyApp;

import java.util.Iterator;
import java.util.List;

final class ActivityBackgroundCheck implements Runnable {
	final ActivityWrapper wrapper;

	ActivityBackgroundCheck(ActivityWrapper wrapper) {
		this.wrapper = wrapper;
	}

	@Override
	public final void run() {
		ActivityManager am = (ActivityManager) wrapper.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> appProcesses = am.getRunningAppProcesses();
		String packageName = wrapper.getPackageName();
		Iterator<ActivityManager.RunningAppProcessInfo> iterator = appProcesses.iterator();
		while (iterator.hasNext()) {
			ActivityManager.RunningAppProcessInfo appProcess = iterator.next();
			// Only the process named after the package matters; if none matches, nothing changes.
			if (!appProcess.processName.equals(packageName))
				continue;
			// Anything but foreground importance means the app went to the background
			if (appProcess.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				Analytics.endSession();
				MyApp.enabled = false;
			}
			return;
		}
	}
}
