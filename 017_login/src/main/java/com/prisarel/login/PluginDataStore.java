/*
 * Reads and writes keyed values on an opaque serialized configuration object, and can save that
 * object to a file.
 */
package com.prisarel.login;

import java.io.File;
import java.util.List;
import java.util.Set;

public interface PluginDataStore {

    boolean hasValue(Object serialized, String key);

    Set<String> getKeys(Object serialized, String path);

    List<String> getList(Object serialized, String key, List<String> defaultValue);

    Object getObject(Object serialized, String key);

    Object getValue(Object serialized);

    void setValue(Object serialized, String key, Object value);

    File getDataFolder();

    void saveFile(Object serialized, File file);

    /**
     * Throws UnsupportedOperationException unless an implementation overrides it.
     */
    default void clearValue(Object serialized, String key) {
        throw new UnsupportedOperationException();
    }

    /**
     * Requires this to be a PlatformAdapter: unwraps the object through it and casts the result,
     * throwing ClassCastException on a mismatch.
     */
    default <T> T castTo(Object object, Class<T> expectedClass) {
        return expectedClass.cast(((PlatformAdapter) this).unwrap(object));
    }

}
