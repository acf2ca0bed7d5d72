package com.prisarel.login;

import java.io.File;
import java.util.List;
import java.util.Set;

public interface StorageAdapter {

    Set<String> listKeys(Object storage, String key);

    Object read(Object storage, String key);

    Object fetch(Object storage);

    default void remove(Object storage, String key) {
        throw new UnsupportedOperationException();
    }

    List<?> filterItems(Object storage, String key, List<?> list);

    List<String> filterList(Object storage, String key, List<String> list);

    void saveFile(Object storage, File o);

    Object loadFile(File obj);

    /**
     * Unwraps the object using a platform adapter
     *
     * @param obj the obj being unwrapped.
     * @param cls the class.
     * @return the unwrapped object.
     */
    default <T> T adapt(Object obj, Class<T> cls) {
        PlatformAdapter adapter = (PlatformAdapter) this;
        return cls.cast(adapter.unwrap(obj));
    }
}
