/*
 * Wraps the Flurry analytics agent: startSession configures logging, HTTPS, version name, location
 * and crash capture before opening the session, and the log methods send named events with at most
 * one parameter.
 */
package com.peldevo.pad.stats;

import android.content.Context;

import com.flurry.android.FlurryAgent;
import com.peldevo.pad.base.App;
import com.peldevo.pad.util.JsonUtil;

import java.util.HashMap;

public final class FlurryTracker
{
    public static void startSession(Context context)
    {
        FlurryAgent.setLogEnabled(false);
        FlurryAgent.setLogEvents(true);
        FlurryAgent.setUseHttps(true);
        FlurryAgent.setVersionName(JsonUtil.getVersionName());
        FlurryAgent.setReportLocation(false);
        FlurryAgent.setCaptureUncaughtExceptions(true);

        // init session and app key
        FlurryAgent.onStartSession(context, "YOUR_FLURRY_API_KEY");
    }

    public static void logEvent(int eventResId)
    {
        // The argument is a string resource id resolved through the App instance.
        FlurryAgent.logEvent(App.getInstance().getString(eventResId));
    }

    public static void logEventWithParam(String eventName, String paramName, String paramValue)
    {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put(paramName, paramValue);
        FlurryAgent.logEvent(eventName, params);
    }

    /**
     * All three ints are string resource ids; they become a one-entry parameter map.
     */
    public static void logEventWithResParam(int eventName, int paramName, int paramValue)
    {
        App app = App.getInstance();
        String name = app.getString(paramName);
        String value = app.getString(paramValue);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put(name, value);
        FlurryAgent.logEvent(App.getInstance().getString(eventName), params);
    }
}
