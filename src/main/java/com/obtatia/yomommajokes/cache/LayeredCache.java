/*
 * Two-level cache with an optional in-memory LruCache in front of an optional DiskLruCache, both
 * keyed by the MD5 hex of the caller's key. put stores into memory and then into disk through the
 * serializer. get checks memory first, falls back to disk, and copies disk hits into memory. A
 * layer is skipped while it is null: memory when memCacheSize is not positive, disk when its
 * directory is missing or opening fails. The subclass's CacheSerializer decides both the disk
 * format and the unit of memory weight.
 */
package com.obtatia.yomommajokes.cache;

import android.content.Context;
import android.support.v4.util.LruCache;

import com.jakewharton.disklrucache.DiskLruCache;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class LayeredCache<T> {

    /**
     * Static, so each construction overwrites it and the most recently built cache's name labels
     * log lines from every instance.
     */
    protected static String logTag;
    protected boolean debugLogging;
    protected Context context;
    private CacheSerializer<T> serializer;
    private LruCache<String, T> memoryCache;
    private DiskLruCache diskCache;

    public LayeredCache(Context context, String name, int appVersion, int memCacheSize, int diskCacheSize, CacheSerializer<T> serializer) {
        this.context = context;
        this.serializer = serializer;
        LayeredCache.logTag = this.getClass().getSimpleName() + " [" + name + "]";
        if (memCacheSize > 0) {
            // The LRU's maximum is counted in whatever unit serializer.sizeOf returns, so
            // memCacheSize must use that same unit.
            this.memoryCache = new LruCache<String, T>(memCacheSize) {
                @Override
                protected int sizeOf(String key, T value) {
                    return LayeredCache.this.serializer.sizeOf(key, value);
                }
            };
        }
        // preferInternal is true here, so the disk layer lives in context.getDir(name, 0) rather
        // than under the cache directory.
        File cacheDir = this.getDirectory(context, name, true);
        if (cacheDir != null) {
            try {
                // A value count of 1 gives every entry exactly one stream, index 0, which is why
                // the serializers read and write index 0. If opening fails, diskCache stays null
                // and the cache runs from memory only.
                this.diskCache = DiskLruCache.open(cacheDir, appVersion, 1, diskCacheSize);
            } catch (Exception e) {
                android.util.Log.e(LayeredCache.logTag, e.getMessage());
            }
        }
    }

    public void disableDebugLogging() {
        this.debugLogging = false;
    }

    public void put(String key, T data) {
        // Hashing turns any key into a 32-character lowercase hex string usable as a disk file
        // name; a null key throws NullPointerException here, before either layer is touched.
        String hashedKey = hashKey(key);
        if (this.memoryCache != null) {
            this.memoryCache.put(hashedKey, data);
            if (this.debugLogging) android.util.Log.d(LayeredCache.logTag, "Saved data into memory cache: " + hashedKey);
        }
        if (this.diskCache != null) {
            DiskLruCache.Editor edit = null;
            boolean succeed = false;
            try {
                // DiskLruCache returns null while another edit of the same key is open; memory
                // already holds the new value even though the disk write is skipped.
                edit = this.diskCache.edit(hashedKey);
                if (edit == null) {
                    if (this.debugLogging) android.util.Log.d(LayeredCache.logTag, "DiskLruCache.Editor is null");
                    return;
                }
                // succeed records that diskCache.flush() has run, so the catch block doesn't call it a
                // second time.
                CacheSerializer.SaveResult result = this.serializer.write(hashedKey, data, edit);
                this.diskCache.flush();
                succeed = true;
                // Only a Saved result goes to edit.commit(). Error, or an exception, goes to edit.abort().
                if (CacheSerializer.SaveResult.Saved.equals(result)) {
                    edit.commit();
                    if (this.debugLogging) android.util.Log.d(LayeredCache.logTag, "Saved data into disk cache: " + hashedKey);
                } else {
                    edit.abort();
                    if (this.debugLogging) android.util.Log.e(LayeredCache.logTag, "Error while saving data into disk cache: " + hashedKey);
                }
            } catch (Exception e) {
                if (this.debugLogging) {
                    android.util.Log.e(LayeredCache.logTag, "Error while saving data into disk cache: " + hashedKey);
                    android.util.Log.e(LayeredCache.logTag, e.getMessage());
                }
                // Failures in this cleanup are logged and swallowed too, so exceptions from the
                // disk layer never reach the caller of put.
                try {
                    if (!succeed) this.diskCache.flush();
                    if (edit != null) edit.abort();
                } catch (Exception ex) {
                    if (this.debugLogging) android.util.Log.e(LayeredCache.logTag, ex.getMessage());
                }
            }
        }
    }

    public T get(String key) {
        String hashedKey = hashKey(key);
        T result = null;
        if (this.memoryCache != null) {
            result = this.memoryCache.get(hashedKey);
            if (this.debugLogging) {
                if (result != null) {
                    android.util.Log.d(LayeredCache.logTag, "Loaded data from memory cache: " + hashedKey);
                } else {
                    android.util.Log.d(LayeredCache.logTag, "Data not found in memory cache: " + hashedKey);
                }
            }
        }
        // Disk is consulted only on a memory miss, so a value in memory is returned without any
        // disk I/O.
        if (result == null && this.diskCache != null) {
            DiskLruCache.Snapshot snapshot = null;
            try {
                snapshot = this.diskCache.get(hashedKey);
            } catch (Exception cacheNotAccuratelyClosed) {
                if (this.debugLogging) android.util.Log.e(LayeredCache.logTag, cacheNotAccuratelyClosed.getMessage());
            }
            if (snapshot != null) {
                try {
                    result = this.serializer.read(hashedKey, snapshot);
                    if (this.debugLogging && result != null) android.util.Log.d(LayeredCache.logTag, "Loaded data from disk cache: " + hashedKey);
                } catch (Exception ex) {
                    if (this.debugLogging) {
                        android.util.Log.e(LayeredCache.logTag, "Error while loading data from disk cache: " + hashedKey);
                        android.util.Log.e(LayeredCache.logTag, ex.getMessage());
                    }
                } finally {
                    // The snapshot is closed whether the read succeeds or throws, releasing its
                    // input stream.
                    snapshot.close();
                }
                // Promoting the disk hit means the next get for this key is served from memory; a
                // null read result is not stored.
                if (this.memoryCache != null && result != null) {
                    this.memoryCache.put(hashedKey, result);
                    android.util.Log.d(LayeredCache.logTag, "Saved data into memory cache: " + hashedKey);
                }
            } else {
                if (this.debugLogging) android.util.Log.d(LayeredCache.logTag, "Data not found in disk cache: " + hashedKey);

            }
        }
        return result;
    }

    @Override
    public final synchronized String toString() {
        // Format is class name@memory put count@memory weight@disk bytes@hex hash code; with no
        // memory layer the middle reads "0@0".
        return this.getClass().getName() + "@" + ((this.memoryCache != null ? this.memoryCache.putCount() + "@" + this.memoryCache.size() : "0@0") + "@" + (this.diskCache != null ? this.diskCache.size() : 0) + "@" + Integer.toHexString(this.hashCode()));
    }

    // MD5 of the key as a lowercase hex string, or "" if MD5 is unavailable
    public static String hashKey(String key) {
        String cacheKey = "";
        try {
            final MessageDigest mDigest = MessageDigest.getInstance("MD5");
            final StringBuilder stringBuilder = new StringBuilder();
            for (byte byteVal : mDigest.digest(key.getBytes())) {
                // OR-ing 0x100 forces three hex digits so substring(1, 3) keeps a leading zero:
                // byte 0x0A becomes 0x10A, "10a", then "0a".
                stringBuilder.append(Integer.toHexString(0x100 | (byteVal & 0xFF)).substring(1, 3));
            }
            cacheKey = stringBuilder.toString();
        }
        catch (NoSuchAlgorithmException ex) {
        }
        return cacheKey;
    }

    private File getDirectory(Context context, String name, boolean preferInternal) {
        // A false flag would instead build a path under the app cache directory.
        return preferInternal ? context.getDir(name, 0) : new File(context.getCacheDir().getPath() + "/Cache/" + name);
    }

    // One eighth of the maximum heap, in kilobytes
    public static int getDefaultMemoryCacheSize() {
        // Shifting by 13 divides by 1024 for kilobytes and by 8; a 256 MB heap gives 268435456 >>
        // 13 = 32768 KB.
        return (int) (Runtime.getRuntime().maxMemory() >> 13);
    }

}
