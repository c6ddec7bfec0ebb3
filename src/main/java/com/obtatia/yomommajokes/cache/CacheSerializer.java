/*
 * Contract LayeredCache uses to turn values into disk entries and back, and to weigh them in the
 * memory LRU.
 */
package com.obtatia.yomommajokes.cache;

import com.jakewharton.disklrucache.DiskLruCache;

import java.io.IOException;

public interface CacheSerializer<T> {
    SaveResult write(String key, T data, DiskLruCache.Editor editor) throws IOException;
    T read(String key, DiskLruCache.Snapshot snapshot) throws IOException;
    int sizeOf(String key, T value);

    enum SaveResult {
        Saved,
        Error
    }
}
