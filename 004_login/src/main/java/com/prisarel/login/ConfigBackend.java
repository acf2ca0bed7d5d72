/*
 * Abstracts configuration storage: a document is loaded from a file, read and changed by path,
 * then saved back. Documents and sections are passed as Object, so callers hold no format-specific
 * type.
 */
package com.prisarel.login;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Set;

public interface ConfigBackend {

    File getFolder();

    Object load(File configFile) throws IOException;

    void save(Object document, File targetFile) throws IOException;

    Object wrap(Object document);

    boolean hasValue(Object source, String path);

    Object getValue(Object source, String path);

    List<?> getList(Object source, String path, List<?> fallback);

    List<String> listValues(Object source, String path, List<String> fallback);

    void setValue(Object source, String path, Object value);

    Set<String> getKeys(Object source, String path);

    /**
     * The default ignores change notices, so a backend overrides it only to react to edits.
     */
    default void notifyChanged(Object source, String path) {
        // do nothing by default
    }
}
