/*
 * Reads and writes config data held in an untyped config object, which each call receives, and
 * loads it from or saves it to files.
 */
package com.prisarel.login;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Set;

public interface ConfigAccessor {

    /**
     * Removal is optional: an implementation that does not override it leaves the config
     * unchanged.
     */
    default void remove(Object cfg, String path) {
    }

    void save2(Object cfg, File file) throws IOException;

    Object load2(File file) throws IOException;

    File getFile();

    boolean contains(Object cfg, String path);

    Object get2(Object cfg, String path);

    void set2(Object cfg, String name, Object value);

    List<String> getList2(Object cfg, String name, List<String> def);

    List<?> setList(Object cfg, String name, List<?> list);

    Set<String> keys(Object cfg, String path);

    Object copy(Object value);
}
