/*
 * A Handler that, for every message whatever its content, refreshes the analytics session.
 */
package com.talvonia.analytics;

import android.os.Handler;
import android.os.Message;

final class SessionHandler extends Handler
{
    @Override
    public final void handleMessage(Message msg)
    {
        Analytics.refreshSession();
    }
}
