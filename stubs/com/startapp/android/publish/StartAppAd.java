/*
 * Stand-in for the StartApp ad SDK's interstitial and exit ad: loads report later on the main
 * thread, as over the network; what is shown is logged under the tag "StartApp".
 */
package com.startapp.android.publish;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class StartAppAd extends Ad {

    public enum AdMode { AUTOMATIC, REWARDED_VIDEO }

    public StartAppAd(Context context) {
    }

    public void loadAd(AdEventListener listener) {
        loadAd(AdMode.AUTOMATIC, listener);
    }

    public void loadAd(final AdMode mode, final AdEventListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Log.i("StartApp", "Loaded " + mode);
                listener.onReceiveAd(StartAppAd.this);
            }
        });
    }

    public boolean showAd() {
        Log.i("StartApp", "Interstitial shown");
        return true;
    }

    public void onBackPressed() {
        Log.i("StartApp", "Exit ad shown");
    }

    public void onResume() {
    }

    public void onPause() {
    }
}
