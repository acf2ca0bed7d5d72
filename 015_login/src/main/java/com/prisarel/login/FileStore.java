/*
 * Configuration storage that loads a file into an opaque config object, reads, writes and lists
 * values by path within sections, and saves the config back to a file. Configs and sections are
 * passed as Object, so each implementation fixes their concrete types.
 */
package com.prisarel.login;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Set;

public interface FileStore {

    Object unwrap(Object config);

    Object getString(Object section, String path);

    void save(Object config, File file) throws IOException;

    Set<String> keys(Object section, String path);

    boolean contains(Object section, String path);

    List<String> mergeList(Object section, String path, List<String> defaults);

    /**
     * Implementations that do not override this reject removal with UnsupportedOperationException.
     */
    default void remove(Object section, String path) {
        throw new UnsupportedOperationException();
    }

    void set(Object section, String path, Object value);

    Object load(File file) throws IOException;

    List<?> setList(Object section, String path, List<?> list);

    File getFile();
}
