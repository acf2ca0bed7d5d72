package com.prisarel.login;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

class CacheStore extends ExpiringStore<Object> {
    final SessionCache2 owner;
    final ConcurrentHashMap cache;

    @Override
    @Nonnull
    public Map<String, Object> asMap() {
        // Returns the live map rather than a copy, so writes through it change this store.
        return cache;
    }

    @Override
    public void clear() {
        cache.clear();
    }

    CacheStore(SessionCache2 owner, ConcurrentHashMap cache) {
        this.owner = owner;
        this.cache = cache;
    }

    @Override
    public void put(@Nonnull String key,
                    @Nullable Object value) {
        // ConcurrentHashMap throws NullPointerException on a null key or value.
        cache.put(key,
                value);
    }

    @Nullable
    @Override
    public Object get(@Nonnull String key) {
        // Returns null when the key is absent.
        return cache.get(key);
    }

    @Override
    public void remove(@Nonnull String key) {
        cache.remove(key);
    }

    @Override
    public boolean contains(@Nonnull String key) {
        return cache.containsKey(key);
    }
}
