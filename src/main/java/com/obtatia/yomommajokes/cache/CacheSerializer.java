package com.obtatia.yomommajokes.cache;

import java.io.IOException;

/**
 * Converts entries to and from the disk layer and weighs them for the memory LRU.
 */
public interface CacheSerializer<T> {
    SaveResult write(String key, T data, com.b.a.a.a_2 editor) throws IOException;
    T read(String key, com.b.a.a.c snapshot) throws IOException;
    int sizeOf(String key, T value);

    enum SaveResult {
        Saved,
        Error
    }
}
