/*
 * Two-level bitmap cache for Volley's ImageLoader: getBitmap and putBitmap hand off to the layered
 * get and put, which hash the key and try memory before disk. The serializer below stores each
 * bitmap as a JPEG at quality 60 in disk stream 0 and decodes it with BitmapFactory, so disk
 * copies are lossy re-encodings. Memory weights are in kilobytes, to match the memory budget.
 */
package com.obtatia.yomommajokes.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.android.volley.toolbox.ImageLoader;
import com.jakewharton.disklrucache.DiskLruCache;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class BitmapCache extends LayeredCache<Bitmap> implements ImageLoader.ImageCache {

    private static final int IO_BUFFER_SIZE = 8192;

    public BitmapCache(Context context, int appVersion) {
        // The memory budget is half of getDefaultMemoryCacheSize, a sixteenth of max heap in
        // kilobytes; with a 256 MB heap, 268435456 >> 13 = 32768 KB, halved to 16384 KB. The disk
        // limit of 31457280 bytes is 30 * 1024 * 1024.
        super(context, "Images", appVersion, getDefaultMemoryCacheSize() >> 1, 31457280, new CacheSerializer<Bitmap>() {
            public SaveResult write(String key, Bitmap data, DiskLruCache.Editor editor) throws IOException {
                SaveResult result = SaveResult.Error;
                OutputStream out = null;
                try {
                    out = new BufferedOutputStream(editor.newOutputStream(0), IO_BUFFER_SIZE);
                    // A false return from compress becomes Error, which makes LayeredCache.put
                    // abort the disk edit instead of committing it.
                    return data.compress(Bitmap.CompressFormat.JPEG, 60, out) ? SaveResult.Saved : SaveResult.Error;
                } finally {
                    if (out != null) {
                        out.close();
                    }
                }
            }

            public Bitmap read(String key, DiskLruCache.Snapshot snapshot) throws IOException {
                Bitmap bitmap = null;
                InputStream in = null;
                BufferedInputStream buffIn = null;
                try {
                    in = snapshot.getInputStream(0);
                    buffIn = new BufferedInputStream(in, IO_BUFFER_SIZE);
                    // decodeStream returns null for data it cannot decode, and LayeredCache.get
                    // then leaves that null out of the memory cache.
                    bitmap = BitmapFactory.decodeStream(buffIn);
                } finally {
                    if (buffIn != null) {
                        buffIn.close();
                    }
                    if (in != null) {
                        in.close();
                    }
                }
                return bitmap;
            }
            // Size in kilobytes
            public int sizeOf(String key, Bitmap data) {
                // Bytes to kilobytes, rounded down: a 100x100 ARGB_8888 bitmap is 40000 bytes,
                // giving 39, and a bitmap under 1024 bytes weighs 0.
                return data.getByteCount() >> 10;
            }
        });
        this.disableDebugLogging();
    }

    @Override
    public Bitmap getBitmap(String key) {
        return super.get(key);
    }

    @Override
    public void putBitmap(String key, Bitmap bitmap) {
        super.put(key, bitmap);
    }

}
