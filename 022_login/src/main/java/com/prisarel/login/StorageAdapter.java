/*
 * Declares a file-backed keyed store: files load into opaque handle objects and save back, and
 * entries are read, written, tested and listed by path.
 */
package com.prisarel.login;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Set;

public interface StorageAdapter {
    File getDataFolder();

    /**
     * Empty default, so implementations may ignore change notices.
     */
    default void notifyChange(Object object, String subKey) {}

    Object openHandle(Object object);

    Object loadFile(File file) throws IOException;

    void saveFile(Object object, File output) throws IOException;

    Object getEntry(Object object, String path);

    void setEntry(Object object, String path, Object value);

    Set<String> getKeys2(Object object, String path);

    boolean hasEntry(Object object, String path);

    List<String> appendValues(Object object, String path, List<String> values);

    List<?> filterValues(Object object, String path, List<?> values);
}
