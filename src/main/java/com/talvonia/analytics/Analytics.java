/*
 * Keeps one static session object, created on the first startSession with the application context
 * and reused afterwards, plus a flag that startSession sets and endSession clears. startSession
 * records the source attribute and a single default tag, then hands the tags and a start label to
 * the session. endSession and refreshSession touch the session only when it exists, so calling
 * them before any start skips those calls.
 */
package com.talvonia.analytics;

import android.content.Context;
import android.os.Handler;

import com.app.request.f;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class Analytics
{
    private static f session = null;

    private static boolean sessionStarted = false;

    private static Map attributes = new HashMap();

    private static ArrayList tags = new ArrayList();

    /**
     * SessionHandler calls refreshSession for every message posted to this handler.
     */
    private static Handler handler = new SessionHandler();

    public static void endSession()
    {
        sessionStarted = false;

        if(session != null)
        {
            session.b(tags);
            session.a();
        }

        LogUtil.debug("Localyticstest", "=====endSession=====");
    }

    public static void startSession(Context context)
    {
        attributes.put("source", "BIxiaomiHezi");

        // The tag is added only when the list is empty, so repeated starts keep exactly one tag.
        if(tags.size() <= 0)
        {
            tags.add("BIxiaomiHezi");
        }

        if(session == null)
        {
            // The application context is used because the static field outlives any single
            // activity that passes its own context.
            session = new f(context.getApplicationContext(), "YOUR_APP_KEY");
        }

        LogUtil.debug("Localyticstest", "=====startSession=====");
        sessionStarted = true;
        session.a(tags);
        session.a("android.start.3.3");
        session.a();
    }

    public static void refreshSession()
    {
        if(session != null)
        {
            session.a();
        }
    }
}
