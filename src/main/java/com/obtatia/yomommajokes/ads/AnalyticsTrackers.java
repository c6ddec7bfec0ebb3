/*
 * Gives single-process access to analytics trackers: initialize must be called exactly once, and
 * getInstance throws until it has been. Each tracker is created lazily per target, using the
 * application context, and then cached in a map, so repeated requests for a target return the same
 * tracker.
 */
package com.obtatia.yomommajokes.ads;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.obtatia.yomommajokes.R;

import java.util.HashMap;
import java.util.Map;

public final class AnalyticsTrackers {

    private static AnalyticsTrackers instance;

    private final Map<TrackerTarget, Tracker> trackers = new HashMap<>();
    private final Context appContext;

    public static synchronized void initialize(Context context) {
        if (instance != null) {
            // A second initialize call fails instead of silently replacing the existing trackers.
            throw new IllegalStateException("Extra call to initialize analytics trackers");
        }

        instance = new AnalyticsTrackers(context);
    }

    public static synchronized AnalyticsTrackers getInstance() {
        if (instance == null) {
            throw new IllegalStateException("Call initialize() before getInstance()");
        }

        return instance;
    }

    private AnalyticsTrackers(Context context) {
        // Keeps the application context rather than the passed one, so no activity is held for the
        // life of the singleton.
        appContext = context.getApplicationContext();
    }

    /**
     * Synchronized so that two threads asking for the same target cannot create two trackers. Only
     * APP is built, from the app_tracker XML resource, and any other target throws.
     */
    public synchronized Tracker getTracker(TrackerTarget target) {
        if (!trackers.containsKey(target)) {
            Tracker tracker;
            switch (target) {
                case APP:
                    tracker = GoogleAnalytics.getInstance(appContext).newTracker(R.xml.app_tracker);
                    trackers.put(target, tracker);
                    break;
                default:
                    throw new IllegalArgumentException("Unhandled analytics target " + target);
            }
        }
        return trackers.get(target);
    }

    public enum TrackerTarget {
        APP
    }
}
