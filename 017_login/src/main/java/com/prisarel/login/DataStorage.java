/*
 * Reads and writes configuration values by key on an opaque config object, loads a file into such
 * an object and exposes the data folder.
 */
package com.prisarel.login;

import java.io.File;
import java.util.List;
import java.util.Set;

public interface DataStorage {

    Set<String> getKeys(Object config, String key);

    List<String> getList(Object config, String key, List<String> defaultValue);

    File getDataFolder();

    Object getValue(Object config, String key);

    List<?> getListValue(Object config, String key, List<?> defaultValue);

    default <T> T getAs(Object config, Class<T> type) {
        // Unwraps the config through PlatformAdapter and casts it to the requested type, so the
        // implementing class must also be a PlatformAdapter or a ClassCastException follows.
        return type.cast(((PlatformAdapter) this).unwrap(config));
    }

    default void removeValue(Object config, String key) {
        // Removal is optional, and implementations that do not override it throw
        // UnsupportedOperationException.
        throw new UnsupportedOperationException();
    }

    void loadFile(Object config, File file);

    void setValue(Object config, String key, Object value);
}
