/*
 * DataStore2 implementation that forwards every operation to a ConcurrentHashMap supplied with its
 * owning NamedCache. Reads and writes therefore act directly on that shared map.
 */
package com.prisarel.login;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

class ConcurrentCacheStore
        extends DataStore2<Object> {
    final ConcurrentHashMap map;
    final NamedCache owner;

    ConcurrentCacheStore(NamedCache owner, ConcurrentHashMap map) {
        this.owner = owner;
        this.map = map;
    }

    @Override
    @Nonnull
    public Map<String, Object> getAll() {
        // Returns the live map, not a copy, so callers see later changes and can modify the store
        // through it.
        return this.map;
    }

    @Override
    @Nullable
    public Object get(String string) {
        return this.map.get(string);
    }

    @Override
    public void set(String string, Object object) {
        // ConcurrentHashMap rejects null keys and null values with a NullPointerException.
        this.map.put(string, object);
        "".length();
    }

    @Override
    public void remove(String string) {
        this.map.remove(string);
        "".length();
    }

    @Override
    public boolean contains(String string) {
        return this.map.containsKey(string);
    }

    @Override
    public void flush() {
        // Empties the shared map, so the change is visible to every holder of that map.
        this.map.clear();
    }
}
