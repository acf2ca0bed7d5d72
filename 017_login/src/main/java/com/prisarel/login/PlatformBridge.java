/*
 * Declares the configuration access a platform must supply: loading a file, reading nodes, keys
 * and string lists, and wrapping values.
 */
package com.prisarel.login;

import java.io.File;
import java.util.List;
import java.util.Set;

public interface PlatformBridge {

    Object getNode(Object source, String key);

    default void setNode(Object source, String key) {
        throw new UnsupportedOperationException();
    }

    /**
     * Works only when the implementation also implements ValueUnwrapper; otherwise the cast throws
     * ClassCastException.
     */
    default <T> T getAs(Object source, Class<T> clazz) {
        return clazz.cast(((ValueUnwrapper) this).unwrap(source));
    }

    Object wrap(Object object);

    Object loadConfig(File file);

    Set<String> getKeys(Object yaml, String section);

    File getDataFolder();

    boolean hasNode(Object source, String key);

    List<String> getStringList(Object source, String key, List<String> fallback);
}
