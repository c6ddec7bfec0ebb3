/*
 * Stand-in for the StartApp ad SDK's native ads. It has no ad network behind it: a load offers
 * only the ads a test has handed it with offer(), later on the main thread, and fails when there
 * are none.
 */
package com.startapp.android.publish.nativead;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.startapp.android.publish.Ad;
import com.startapp.android.publish.AdEventListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class StartAppNativeAd extends Ad {

    private static final List<NativeAdDetails> offered = new ArrayList<>();

    private final ArrayList<NativeAdDetails> nativeAds = new ArrayList<>();

    public StartAppNativeAd(Context context) {
    }

    /** For tests: the ads the following loads receive. */
    public static void offer(NativeAdDetails... ads) {
        offered.clear();
        offered.addAll(Arrays.asList(ads));
    }

    public void loadAd(final NativeAdPreferences preferences, final AdEventListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                nativeAds.clear();
                nativeAds.addAll(offered.subList(0, Math.min(offered.size(), preferences.adsNumber)));
                if (nativeAds.isEmpty()) {
                    listener.onFailedToReceiveAd(StartAppNativeAd.this);
                } else {
                    listener.onReceiveAd(StartAppNativeAd.this);
                }
            }
        });
    }

    public ArrayList<NativeAdDetails> getNativeAds() {
        return new ArrayList<>(nativeAds);
    }
}
