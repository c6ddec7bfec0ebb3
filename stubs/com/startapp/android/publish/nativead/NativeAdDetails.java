/*
 * Stand-in for the StartApp ad SDK's native ad; clicks and impressions are logged under the tag
 * "StartApp".
 */
package com.startapp.android.publish.nativead;

import android.content.Context;
import android.util.Log;

public class NativeAdDetails {

    private final String title;
    private final String description;
    private final String imageUrl;
    private final String packageName;

    public NativeAdDetails(String title, String description, String imageUrl, String packageName) {
        this.title = title;
        this.description = description;
        this.imageUrl = imageUrl;
        this.packageName = packageName;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getPackacgeName() {
        return packageName;
    }

    public void sendClick(Context context) {
        Log.i("StartApp", "Native ad clicked: " + title);
    }

    public void sendImpression(Context context) {
        Log.i("StartApp", "Native ad impression: " + title);
    }
}
