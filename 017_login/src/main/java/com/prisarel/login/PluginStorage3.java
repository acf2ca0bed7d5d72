package com.prisarel.login;

import java.io.File;
import java.util.List;
import java.util.Set;

public interface PluginStorage3 {

    default void remove(Object key, String outPath) {
        throw new UnsupportedOperationException();
    }

    File getDataFolder();

    Object get(Object key, String inPath);

    void put(Object key, String outPath, Object value);

    Set<String> getKeys(Object key, String address);

    Object load(Object iterator);

    List<String> appendAll(Object key, String appendMethod, List<String> list);
}
