/*
 * Stand-in for the MobileCore ad SDK (not served). Ad units load later on the main thread, as over
 * the network, and report AD_UNIT_READY; what is shown is logged under the tag "MobileCore"
 * instead of being drawn.
 */
package com.ironsource.mobilcore;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class MobileCore {

    public enum LOG_TYPE { PRODUCTION }

    public enum AD_UNITS { INTERSTITIAL, STICKEEZ }

    public enum AD_UNIT_TRIGGER { DEFAULT }

    public enum EStickeezPosition { BOTTOM_LEFT, BOTTOM_RIGHT, MIDDLE_LEFT, MIDDLE_RIGHT, TOP_LEFT, TOP_RIGHT }

    private static final String TAG = "MobileCore";
    private static AdUnitEventListener listener;
    private static EStickeezPosition stickeezPosition = EStickeezPosition.BOTTOM_LEFT;
    private static boolean stickeeShowing;

    public static void init(Activity activity, String devHash, LOG_TYPE logType, AD_UNITS... adUnits) {
        Log.i(TAG, "init " + adUnits.length + " ad units");
    }

    public static void setAdUnitEventListener(AdUnitEventListener eventListener) {
        listener = eventListener;
    }

    public static void loadAdUnit(final AD_UNITS adUnit, final AD_UNIT_TRIGGER trigger) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Only AD_UNIT_READY is ever sent here, while the SDK can also report
                // AD_UNIT_INIT_FAILED, so listeners never get that event under this stub.
                if (listener != null) {
                    listener.onAdUnitEvent(adUnit, AdUnitEventListener.EVENT_TYPE.AD_UNIT_READY, trigger);
                }
            }
        });
    }

    public static void setStickeezPosition(EStickeezPosition position) {
        stickeezPosition = position;
    }

    public static void showInterstitial(Activity activity, AD_UNIT_TRIGGER trigger, Object callback) {
        Log.i(TAG, "Interstitial shown");
    }

    public static boolean isStickeeShowingOffers() {
        return stickeeShowing;
    }

    public static void showStickee(Activity activity, AD_UNIT_TRIGGER trigger) {
        stickeeShowing = true;
        Log.i(TAG, "Stickeez shown at " + stickeezPosition);
    }

    public static void hideStickee() {
        if (stickeeShowing) {
            Log.i(TAG, "Stickeez hidden");
        }
        stickeeShowing = false;
    }
}
