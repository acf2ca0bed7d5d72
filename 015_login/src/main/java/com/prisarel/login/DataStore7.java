/*
 * Declares path-based reads, writes, key listing, merges and file loading, each acting on the
 * object given as the first argument. Implementations must supply every operation except removal.
 */
package com.prisarel.login;

import java.io.File;
import java.util.List;
import java.util.Set;

public interface DataStore7 {

    Object get(Object obj, String path);

    List<?> getList(Object obj, String path, List<?> defaultValue);

    Set<String> keys(Object obj, String path);

    boolean contains(Object obj, String path);

    void put(Object obj, String path, Object value);

    List<String> merge(Object obj, String path, List<String> list);

    /**
     * Removal is optional: an implementation that does not override it throws
     * UnsupportedOperationException on every call.
     */
    default void remove(Object type, String path) {
        throw new UnsupportedOperationException();
    }

    void load(Object type, File file);
}
