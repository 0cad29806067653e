// Stand-in for the Flurry Analytics SDK (3.x API): every call is a no-op; logged event names are
// only kept in a small in-memory list (newest last, at most 100) for tests.
package com.flurry.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class FlurryAgent {
	private static final List<String> events = new ArrayList<String>();

	private FlurryAgent() {
	}

	public static void onStartSession(Context context, String apiKey) {
	}

	public static void onEndSession(Context context) {
	}

	public static void onPageView() {
	}

	public static void logEvent(String eventId) {
		synchronized (events) {
			if (events.size() >= 100) {
				events.remove(0);
			}
			events.add(eventId);
		}
	}

	public static void logEvent(String eventId, Map<String, String> parameters) {
		logEvent(eventId);
	}

	/** Copy of the event names logged so far (stand-in only). */
	public static List<String> getLoggedEvents() {
		synchronized (events) {
			return new ArrayList<String>(events);
		}
	}

	public static void setLogEnabled(boolean enabled) {
	}

	public static void setLogEvents(boolean enabled) {
	}

	public static void setUseHttps(boolean useHttps) {
	}

	public static void setReportLocation(boolean report) {
	}

	public static void setCaptureUncaughtExceptions(boolean capture) {
	}

	public static void setVersionName(String versionName) {
	}
}
