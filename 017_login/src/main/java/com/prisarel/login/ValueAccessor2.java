/*
 * Declares key-based reads and writes on an opaque document object, plus loading one from a file.
 */
package com.prisarel.login;

import java.io.File;
import java.util.List;
import java.util.Set;

public interface ValueAccessor2 {

    /**
     * Works only when the implementation is also a ValueConverter; otherwise the cast throws
     * ClassCastException.
     */
    default <T> T getTyped(Object obj, Class<T> type) {
        return type.cast(((ValueConverter) this).convert(obj));
    }

    void setValue(Object obj, String key, Object value);

    boolean containsKey(Object obj, String key);

    Set<String> getKeys(Object obj, String key);

    List<?> getListValue(Object obj, String key, List<?> def);

    Object getValue(Object obj, String key);

    Object readFile(File file);

    /**
     * Implementations that support removal must override this method.
     */
    default void removeValue(Object obj, String key) {
        throw new UnsupportedOperationException();
    }

}
