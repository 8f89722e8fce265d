package com.talvonia.analytics;

import android.util.Log;

/**
 * Debug-level log lines of the analytics session.
 */
public final class LogUtil
{
    /**
     * Writes at debug priority through android.util.Log; tag and message pass on unchanged.
     */
    public static void debug(String tag, String msg)
    {
        Log.d(tag, msg);
    }
}
