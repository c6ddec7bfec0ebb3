/*
 * Stand-in for the Google Analytics SDK (not served): hands out trackers and logs what they send
 * under the tag "GAv4" instead of reporting to an analytics service.
 */
package com.google.android.gms.analytics;

import android.content.Context;
import android.util.Log;

public class GoogleAnalytics {

    private static GoogleAnalytics instance;

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    public Tracker newTracker(int configResId) {
        return new Tracker();
    }

    /** Dispatches the hits held locally; the stand-in holds none. */
    public void dispatchLocalHits() {
        Log.i("GAv4", "Dispatch");
    }
}
