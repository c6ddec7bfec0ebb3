/*
 * LayeredCache for Parcelable values. write puts the value into a Parcel with writeParcelable and
 * stores the marshalled bytes as the entry's single stream. read loads those bytes into a fresh
 * Parcel and rebuilds the value with readParcelable and the supplied class loader. Memory weight
 * comes from each value's own size(), so memoryCacheSize must use the same unit as those size()
 * methods.
 */
package com.obtatia.yomommajokes.cache;

import android.content.Context;
import android.os.Parcel;

import com.jakewharton.disklrucache.DiskLruCache;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ParcelableDiskCache<T extends ParcelableCache> extends LayeredCache<T> {
    public ParcelableDiskCache(final Context context, final ClassLoader classLoader, final String name, int appVersion, int memoryCacheSize, int diskCacheSize) {
        super(context, name, appVersion, memoryCacheSize, diskCacheSize, new CacheSerializer<T>() {
            @Override
            public SaveResult write(String key, T data, DiskLruCache.Editor editor) throws IOException {
                Parcel parcel = null;
                OutputStream out = null;
                try {
                    parcel = Parcel.obtain();
                    // writeParcelable records the class name ahead of the contents, which is why
                    // read needs a class loader that can find that class.
                    parcel.writeParcelable(data, 0);
                    out = editor.newOutputStream(0);
                    out.write(parcel.marshall());
                    // Saved is returned whenever no exception occurs; an IOException propagates to
                    // LayeredCache.put, which then aborts the edit.
                    return SaveResult.Saved;
                } finally {
                    // Recycling returns the parcel to the shared pool, and the stream is flushed
                    // and closed on both success and failure.
                    if (parcel != null) {
                        parcel.recycle();
                    }
                    if (out != null) {
                        out.flush();
                        out.close();
                    }
                }
            }
            @Override
            public T read(String key, DiskLruCache.Snapshot snapshot) throws IOException {
                Parcel parcel = readParcel(key, snapshot);
                T retVal = null;
                if (parcel != null) {
                    try {
                        retVal = parcel.readParcelable(classLoader);
                    } finally {
                        parcel.recycle();
                    }
                }
                return retVal;
            }

            private Parcel readParcel(String key, DiskLruCache.Snapshot snapshot) throws IOException {
                // The whole entry is read into memory before unmarshalling.
                byte[] bytes = readBytes(snapshot.getInputStream(0));
                Parcel parcel = Parcel.obtain();
                parcel.unmarshall(bytes, 0, bytes.length);
                // unmarshall leaves the position at the end of the data; without the rewind,
                // readParcelable would start reading past the contents.
                parcel.setDataPosition(0);
                return parcel;
            }

            private byte[] readBytes(InputStream in) throws IOException {
                ByteArrayOutputStream bao = new ByteArrayOutputStream();
                try {
                    byte[] buffer = new byte[1024];
                    // Reads in 1024-byte chunks until read returns -1 at end of stream.
                    for (int length = 0; (length = in.read(buffer, 0, buffer.length)) != -1; ) {
                        bao.write(buffer, 0, length);
                    }
                    return bao.toByteArray();
                } finally {
                    // Close failures are printed and swallowed so they neither replace the
                    // returned bytes nor mask an exception from the read loop.
                    try {
                        bao.flush();
                        bao.close();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    try {
                        if (in != null) {
                            in.close();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }

            @Override
            public int sizeOf(String key, T value) {
                return value.size();
            }
        });
    }
}
