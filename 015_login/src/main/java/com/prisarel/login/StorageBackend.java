package com.prisarel.login;

import java.io.File;
import java.util.List;
import java.util.Set;

/**
 * Each backend defines what its Object handles are. Callers must pass only handles that the same
 * backend produced.
 */
public interface StorageBackend {

    Object loadFile(File file);

    Object load(Object object);

    List<?> readList(
            Object object,
            String path,
            List<?> defaultValue);

    List<String> readStringList(
            Object object,
            String path,
            List<String> defaultValue);

    Set<String> listKeys(
            Object object,
            String path);

    Object readValue(
            Object object,
            String path);

    void setValue(
            Object object,
            String path,
            Object value);

    /**
     * Backends that do not override this throw UnsupportedOperationException on every call.
     */
    default void removeKey(Object object, String key) {
        throw new UnsupportedOperationException();
    }

    void save(
            Object object,
            File file);

    File getDataFile();
}
