/*
 * Describes a configuration backend that works on opaque Object handles. load turns a file into a
 * config object, the path-based accessors read or change it, and save writes it back to a file.
 */
package com.prisarel.login;

import java.io.File;
import java.util.List;
import java.util.Set;

public interface DataStore6 {
    Object load(File file);

    File getFile();

    void save(Object config, File file);

    Set<String> getKeys(Object config, String path);

    boolean contains(Object config, String path);

    Object get(Object config, String path);

    void put(Object config, String path, Object value);

    List<String> getList(Object config, String path, List<String> defaultValue);

    List<?> getWildcardList(Object config, String path, List<?> defaultValue);

    Object unwrap(Object config);
}
