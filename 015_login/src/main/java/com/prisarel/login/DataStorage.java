/*
 * Abstracts loading, saving and path-based reads and writes of data held in untyped objects and
 * stored in files.
 */
package com.prisarel.login;

import java.io.File;
import java.util.List;

public interface DataStorage {

    void save(Object destination, File location);

    File getDataFolder();

    Object load(File location);

    List<String> getStringList(Object src, String path, List<String> defaultList);

    List<?> setList(Object src, String path, List<?> list);

    boolean contains(Object source, String path);

    /**
     * Deletion is optional: unless an implementation overrides this, any call throws
     * UnsupportedOperationException.
     */
    default void delete(Object source, String path) {
        throw new UnsupportedOperationException();
    }

    void set(Object destination, String path, Object object);

}
