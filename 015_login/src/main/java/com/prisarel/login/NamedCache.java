/*
 * Message set built from a file name whose backend is an in-memory ConcurrentCacheStore over a
 * fresh ConcurrentHashMap, so each instance keeps separate entries.
 */
package com.prisarel.login;

import java.util.concurrent.ConcurrentHashMap;

public class NamedCache extends AbstractMessages {
    @Override
    public DataStore2<?> getBackend() {
        return this.cache;
    }

    final DataStore2<Object> cache;

    public NamedCache(String fileName) {
        super(fileName);
        final ConcurrentHashMap map = new ConcurrentHashMap<>();
        this.cache = new ConcurrentCacheStore(this, map);
    }
}
