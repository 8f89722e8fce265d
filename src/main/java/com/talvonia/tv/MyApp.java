/*
 * Application subclass holding a static enabled flag and a firstRun flag.
 */
package com.talvonia.tv;

import android.app.Application;

public class MyApp extends Application {
	public static boolean enabled = false; 
	private boolean firstRun = true;
}
