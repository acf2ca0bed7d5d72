/*
 * Wraps a Cache of EncryptedEntry values as a MessageProvider keyed by String. On reads, get and
 * contains look the entry up and pass it, with the owning TimedCache, to TimedCache.access$200.
 * When that returns true, the entry is invalidated and treated as absent. Writes store
 * EncryptedEntry values as given and wrap anything else in a new EncryptedEntry.
 */
package com.prisarel.login;

import com.prisarel.libs.com.google.common.cache.Cache;

import java.util.Map;
import java.util.concurrent.TimeUnit;

class CacheAdapter extends MessageProvider<EncryptedEntry<?>> {
    final Cache cache;

    final TimedCache owner;

    private static int[] flags;

    private static boolean isNull(final Object argument) {
        return argument == null;
    }

    private static boolean toBool(final int argument) {
        return argument != 0;
    }

    private static boolean nonNull(final Object argument) {
        return argument != null;
    }

    /**
     * flags[0] is 1 and flags[1] is 0, because both XOR pairs give the same value and it is masked
     * with its own complement; contains uses them as true and false.
     */
    private static void initFlags() {
        flags = new int[2];
        flags[0] = " ".length();
        flags[1] = (0xF ^ 0x6C) & ~(0x21 ^ 0x42);
    }

    static {
        initFlags();
    }

    CacheAdapter(TimedCache owner, Cache cache) {
        this.owner = owner;
        this.cache = cache;
    }

    @Override
    public void clear() {
        cache.invalidateAll();
    }

    @Override
    public boolean contains(String key) {
        EncryptedEntry<?> entry = (EncryptedEntry<?>) cache.getIfPresent(key);
        if (toBool(nonNull(entry) ? 1 : 0) && toBool(TimedCache.access$200(owner, key, entry) ? 1 : 0)) {
            remove(key);
            entry = null;
        }
        // True exactly when an entry survived the check above; a missing or just-removed entry
        // gives flags[1] & 1, which is false.
        return toBool(((nonNull(entry)) ? flags[0] : flags[1]) & 1);
    }

    @Override
    public void remove(String key) {
        cache.invalidate(key);
    }

    @Override
    public void put(String key, Object value) {
        if (toBool(value instanceof EncryptedEntry ? 1 : 0)) {
            EncryptedEntry<?> previous = (EncryptedEntry<?>) cache.getIfPresent(key), cacheEntry = (EncryptedEntry<?>) value;
            // Only when the key already held an entry are both timestamps on the incoming entry
            // reset to now before it replaces the old one.
            if (toBool(nonNull(previous) ? 1 : 0)) {
                cacheEntry.loadedTime = cacheEntry.createdTime = System.currentTimeMillis();
            }
            cache.put(key, cacheEntry);
        } else {
            // Plain values get DefaultLoader.DEFAULT_FLAGS and a zero duration in seconds.
            cache.put(key, new EncryptedEntry<>(value, DefaultLoader.DEFAULT_FLAGS, 0L, TimeUnit.SECONDS));
        }
    }

    @Override
    public Cache<String, EncryptedEntry<?>> getCache() {
        return cache;
    }

    @Override
    public Object get(String key) {
        EncryptedEntry<?> entry = (EncryptedEntry<?>) cache.getIfPresent(key);
        if (toBool(nonNull(entry) ? 1 : 0) && toBool(TimedCache.access$200(owner, key, entry) ? 1 : 0)) {
            remove(key);
            entry = null;
        }
        // Returns the entry's owner field rather than the entry, and null for a missing or dropped
        // key.
        return isNull(entry) ? null : entry.owner;
    }

    @Override
    public Map<String, EncryptedEntry<?>> asMap() {
        return cache.asMap();
    }
}
