/*
 * Abstracts a keyed configuration store: reading values, storing them into a holder, listing a
 * section's keys and loading a file.
 */
package com.prisarel.login;

import java.io.File;
import java.util.Set;

public interface StorageBackend {

    Object read(Object key);

    Object fetch(Object key, String cfg);

    void store(Object holder, String key, Object value);

    Set<String> keys(Object section, String label);

    Object loadFile(File file);

    /**
     * Requires the implementing object to also be a PlatformAdapter; otherwise the cast throws, as
     * does type.cast when the unwrapped value has another type.
     */
    default <T> T get(Object key, Class<T> type) {
        return type.cast(((PlatformAdapter) this).unwrap(key));
    }

    /**
     * Unless overridden, removal always fails with UnsupportedOperationException.
     */
    default void remove(Object objectContainingKey, String key) {
        throw new UnsupportedOperationException();
    }
}
