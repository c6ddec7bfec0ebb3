/*
 * Stand-in for the disk LRU cache under the name LayeredCache and its serializers use, handing on
 * to com.jakewharton:disklrucache.
 */
package com.b.a;

import com.jakewharton.disklrucache.DiskLruCache;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class a {

    private final DiskLruCache cache;

    private a(DiskLruCache cache) {
        this.cache = cache;
    }

    /** Opens the cache in the directory. */
    public static a a(File directory, int appVersion, int valueCount, long maxSize) throws IOException {
        return new a(DiskLruCache.open(directory, appVersion, valueCount, maxSize));
    }

    /** Edits the entry; null while another edit is in progress. */
    public a_2 b(String key) throws IOException {
        DiskLruCache.Editor editor = cache.edit(key);
        return editor == null ? null : new a_2(editor);
    }

    /** Reads the entry; null when absent. */
    public c a(String key) throws IOException {
        DiskLruCache.Snapshot snapshot = cache.get(key);
        return snapshot == null ? null : new c(snapshot);
    }

    public void b() throws IOException {
        cache.flush();
    }

    public long a() {
        return cache.size();
    }

    public static class a_2 {
        private final DiskLruCache.Editor editor;

        a_2(DiskLruCache.Editor editor) {
            this.editor = editor;
        }

        public OutputStream a(int index) throws IOException {
            return editor.newOutputStream(index);
        }

        public void a() throws IOException {
            editor.commit();
        }

        public void b() throws IOException {
            editor.abort();
        }
    }

    public static class c {
        private final DiskLruCache.Snapshot snapshot;

        c(DiskLruCache.Snapshot snapshot) {
            this.snapshot = snapshot;
        }

        public InputStream a(int index) {
            return snapshot.getInputStream(index);
        }

        public void close() {
            snapshot.close();
        }
    }
}
