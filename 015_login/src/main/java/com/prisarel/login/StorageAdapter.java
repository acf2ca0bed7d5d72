/*
 * Reads, resolves and writes values at path keys within an opaque file object, and exposes its
 * base File.
 */
package com.prisarel.login;

import java.io.File;
import java.util.List;

public interface StorageAdapter {

    Object getValue(Object fileObject, String path);

    Object resolve(Object value);

    List<String> putList(Object fileObject, String path, List<String> list);

    File getBaseFile();

    void putValue(Object fileObject, String path, Object defaultValue);

    /**
     * Clearing is optional; without an override it throws UnsupportedOperationException.
     */
    default void clearValue(Object fileObject, String path) {
        throw new UnsupportedOperationException();
    }
}
