/*
 * Abstracts config storage behind Object handles: opening a file, reading, setting and listing
 * keys, transforming lists and writing back to a destination.
 */
package com.prisarel.login;

import java.io.File;
import java.util.List;
import java.util.Set;

public interface PluginBridge3 {
    void writeFile(Object file, File destination);

    void setValue(Object config, String key, Object value);

    Object openStorage(File file);

    Object getValue(Object config, String key);

    Set<String> listKeys(Object config, String key);

    List<String> transformStrings(Object config, String key, List<String> list);

    List<?> transformList(Object config, String key, List<?> list);

    /**
     * Works only if the implementation is also a ConfigAdapter; otherwise the cast throws
     * ClassCastException, as does an unwrapped value that is not a cls.
     */
    default <T> T getAs(Object obj, Class<T> cls) {
        return cls.cast(((ConfigAdapter) this).unwrap(obj));
    }

    File getDataFolder();

    /**
     * Implementations must override this to support removal, since the default always throws.
     */
    default void removeValue(Object config, String key) {
        throw new UnsupportedOperationException();
    }
}
