/*
 * Abstracts a platform's file-based configuration, loading and saving files under a data folder
 * and reading or writing values by path. Configuration objects are passed as plain Object, so
 * implementations cast them to their own type, and castTo unwraps first.
 */
package com.prisarel.login;

import java.io.File;
import java.util.List;
import java.util.Set;

public interface PlatformAdapter {

    File getDataFolder();

    Object loadFile(File file);

    void saveToFile(Object configuration, File file);

    Object getValue(Object file, String path);

    boolean hasValue(Object file, String path);

    /**
     * Removal is optional, and implementations that do not override it throw.
     */
    default void removeValue(Object configuration, String path) {
        throw new UnsupportedOperationException();
    }

    void setValue(Object file, String path, Object value);

    Set<String> getKeys2(Object file, String path);

    List<?> getList2(Object file, String path, List<?> defaultValue);

    List<String> getStringList2(Object file, String path, List<String> def);

    Object unwrap(Object object);

    /**
     * castTo unwraps the object first and then casts it, so it throws ClassCastException when the
     * unwrapped value is not of the given class.
     */
    default <T> T castTo(Object object, Class<T> clazz) {
        return clazz.cast(unwrap(object));
    }
}
