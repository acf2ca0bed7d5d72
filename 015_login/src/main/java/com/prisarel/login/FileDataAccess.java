/*
 * Abstracts a file-backed store: load a file into an opaque handle, test for or read values under
 * string keys, read lists and key sets, and save the handle back to a file.
 */
package com.prisarel.login;

import java.io.File;
import java.util.List;
import java.util.Set;

public interface FileDataAccess {
    Object loadFile(File file);

    Object readValue(Object obj, String str);

    boolean hasValue(Object obj, String str);

    List<String> readLines(Object obj, String str, List<String> list);

    List<?> writeList(Object obj, String str, List<?> list);

    Set<String> readSet(Object obj, String str);

    void saveFile(Object obj, File file);
}
