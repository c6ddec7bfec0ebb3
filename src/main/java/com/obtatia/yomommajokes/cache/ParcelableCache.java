/*
 * Parcelable that reports its own size, which ParcelableDiskCache uses as memory-cache weight.
 */
package com.obtatia.yomommajokes.cache;

import android.os.Parcelable;

public interface ParcelableCache extends Parcelable {
    int size();
}
