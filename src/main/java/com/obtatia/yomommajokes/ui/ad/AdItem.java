/*
 * Holds the display fields of one ad row plus an optional native ad; when a native ad is present,
 * createClickListener builds the single click handler shared by the views that show the item.
 */
package com.obtatia.yomommajokes.ui.ad;

import android.app.Activity;
import android.view.View;

import com.obtatia.yomommajokes.R;
import com.startapp.android.publish.nativead.NativeAdDetails;

public class AdItem {
    public View.OnClickListener clickListener;
    public NativeAdDetails nativeAd = null;
    public String label = "";
    public String title = "";
    public String content = "";
    public String imageUrl = "";
    public String subtitle = "";
    public String shareText = "";
    public int defaultImageResId;

    public AdItem() {
        clickListener = null;
        nativeAd = null;
        defaultImageResId = R.drawable.content_ad;
    }

    /**
     * Leaves clickListener unchanged (null by default) when nativeAd is null; the listener reads
     * the nativeAd field when clicked.
     */
    public void createClickListener(final Activity activity) {
        if (nativeAd != null) {
            clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    nativeAd.sendClick(activity);
                }
            };
        }
    }
}
