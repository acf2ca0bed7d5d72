/*
 * Abstraction over a file-backed store: a File is loaded into an opaque object, then values and
 * lists are read, written, tested and enumerated under path strings, with a backing data File
 * exposed.
 */
package com.prisarel.login;

import java.io.File;
import java.util.List;
import java.util.Set;

public interface ObjectStorage {

    Object loadFile(File file);

    Object load(Object file, String path);

    List<?> loadList(Object file, String path, List<?> def);

    void store(Object file, String path, Object value);

    Object extract(Object fileObject);

    boolean containsKey(Object file, String path);

    Set<String> getKeys(Object file, String path);

    File getDataFile();

    /**
     * Removal is optional; implementations that do not override it throw
     * UnsupportedOperationException.
     */
    default void remove(Object file, String path) {
        throw new UnsupportedOperationException();
    }

    List<String> storeList(Object file, String path, List<String> list);
}
