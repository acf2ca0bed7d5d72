/*
 * Adapts a Guava cache to the StoreBackend key-value interface, sending each read, write and
 * removal straight to the wrapped cache.
 */
package com.prisarel.login;

import com.prisarel.libs.com.google.common.cache.Cache;

import java.util.Map;

class GuavaCacheStore extends StoreBackend<Object> {

    final Cache cache;

    GuavaCacheStore(Cache cache) {
        this.cache = cache;
    }

    @Override
    public Map<String, Object> getAll() {
        // Returns Guava's live map view, not a snapshot, so later cache changes show through it.
        return cache.asMap();
    }

    @Override
    public Object get(String key) {
        // Gives null for absent or evicted keys; nothing is loaded.
        return cache.getIfPresent(key);
    }

    @Override
    public void set(String key, Object object) {
        cache.put(key, object);
    }

    @Override
    public void remove(String key) {
        cache.invalidate(key);
    }

    @Override
    public boolean contains(String key) {
        return cache.asMap().containsKey(key);
    }

    @Override
    public void flush() {
        cache.invalidateAll();
    }

    public Cache<String, Object> getCache() {
        return cache;
    }
}
