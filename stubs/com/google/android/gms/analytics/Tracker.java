/*
 * Stand-in for the analytics SDK's tracker: keeps the screen name and logs each hit it is handed.
 */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {

    private String screenName;

    /** Sets the screen name sent with the following hits. */
    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    /** Sends a hit. */
    public void send(Map<String, String> hit) {
        Log.i("GAv4", "Hit screen=" + screenName + " " + hit);
    }
}
