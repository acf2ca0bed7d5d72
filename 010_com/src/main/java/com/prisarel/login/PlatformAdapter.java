package com.prisarel.login;

import java.io.File;
import java.util.List;
import java.util.Set;

public interface PlatformAdapter {

    File getDataFolder();

    Object unwrap(Object object);

    /**
     * Throws ClassCastException if unwrap returns another type. A null result passes through
     * unchanged.
     */
    default <T> T unwrapAs(Object object, Class<T> clazz) {
        return clazz.cast(unwrap(object));
    }

    boolean hasMember(Object object, String key);

    Object getObjectMember(Object object, String key);

    /**
     * Implementations that support invocation must override this.
     */
    default void tryInvoke(Object object, String key) {
        throw new UnsupportedOperationException();
    }

    void saveToFile(Object object, File file);

    List<String> readStringList(Object object, String key, List<String> defaultValue);

    Set<String> getKeys2(Object object, String key);

    void setMember(Object object, String key, Object value);

    Object loadFromFile(File file);

    List<?> invokeListMethod(Object object, String key, List<?> arguments);
}
