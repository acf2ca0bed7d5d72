/*
 * Declares a file-backed key-value store that also reports its own file, with read, write, list
 * and key-set access on the opaque handle that loadFile returns.
 */
package com.prisarel.login;

import java.io.File;
import java.util.List;
import java.util.Set;

public interface StorageProvider2 {

    Object loadFile(File file);

    void saveFile(Object obj, File file);

    Object readValue(Object obj, String str);

    /**
     * Optional operation: unless an implementer overrides it, every call throws
     * UnsupportedOperationException, so writeValue is the write path callers can rely on.
     */
    default void setValue(Object obj, String str) {
        throw new UnsupportedOperationException();
    }

    boolean hasValue(Object obj, String str);

    void writeValue(Object obj, String str, Object value);

    List<String> readLines(Object obj, String str, List<String> list);

    List<?> writeList(Object obj, String str, List<?> list);

    Set<String> readSet(Object obj, String str);

    File getFile();
}
