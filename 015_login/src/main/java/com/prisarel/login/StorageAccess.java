/*
 * Reads and writes a path-addressed configuration whose concrete type stays Object, so
 * implementations pick the format; load it, query or change it by path, then save.
 */
package com.prisarel.login;

import java.io.File;
import java.util.List;
import java.util.Set;

public interface StorageAccess {

    /**
     * Callers must expect UnsupportedOperationException unless the implementation overrides
     * removal.
     */
    default void remove(Object configuration, String path) {
        throw new UnsupportedOperationException();
    }

    void saveFile(Object configuration, File file);


    Object loadFile(File file);
    Object load(Object inputStream);

    boolean contains(Object configuration, String path);
    Object getValue(Object configuration, String path);
    void put(Object configuration, String path, Object value);
    List<String> readStrings(Object configuration, String path, List<String> def);

    List<?> getList(Object configuration, String path, List<?> def);
    Set<String> getKeys(Object configuration, String path);
}
