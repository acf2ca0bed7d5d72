package com.prisarel.login;

import com.prisarel.libs.com.google.common.cache.Cache;

import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Stores every value wrapped in ExpiringValue and drops expired entries lazily, when they are
 * read.
 */
class GuavaCacheStorage extends AbstractCacheStore {

    final Cache cache;
    final CacheExpiryPolicy policy;

    GuavaCacheStorage(CacheExpiryPolicy policy, Cache cache) {
        this.policy = policy;
        this.cache = cache;
    }

    @Override
    public Cache getCache() {
        return cache;
    }

    @Override
    public Map getCacheMap() {
        return cache.asMap();
    }

    /**
     * An expired entry is invalidated as a side effect, so a later getValue also misses it.
     */
    @Override
    public boolean containsValidKey(String key) {
        Object entry = cache.getIfPresent(key);
        boolean present = isNotNull(entry);
        if (present) {
            ExpiringValue expiring = (ExpiringValue) entry;
            boolean expired = policy.isExpired(key, expiring);
            if (expired) {
                invalidateKey(key);
                entry = null;
            }
        }
        boolean valid = isNotNull(entry);
        return valid;
    }

    @Override
    public void clearAll() {
        cache.invalidateAll();
    }

    @Override
    public Object getValue(String key) {
        Object entry = cache.getIfPresent(key);
        boolean present = isNotNull(entry);
        if (present) {
            ExpiringValue expiring = (ExpiringValue) entry;
            boolean expired = policy.isExpired(key, expiring);
            if (expired) {
                invalidateKey(key);
                entry = null;
            }
        }
        // Callers cannot tell a missing or expired key from a stored null value.
        Object result = isNull(entry) ? null : ((ExpiringValue) entry).value;
        return result;
    }

    @Override
    public void putValue(String key, Object value) {
        // If the key already holds an entry, the passed wrapper keeps the old value and lastAccess
        // and only gets a fresh createdAt; its own value is replaced.
        boolean wrapped = value instanceof ExpiringValue;
        if (wrapped) {
            ExpiringValue newEntry = (ExpiringValue) value;
            ExpiringValue existing = (ExpiringValue) cache.getIfPresent(key);
            boolean hasExisting = isNotNull(existing);
            if (hasExisting) {
                newEntry.value = existing.value;
                newEntry.lastAccess = existing.lastAccess;
                newEntry.createdAt = System.currentTimeMillis();
            }
            cache.put(key, newEntry);
        } else {
            // Plain values get the default type with a zero duration; the policy decides what that
            // means.
            ExpiringValue created = new ExpiringValue(value, CacheOptions.DEFAULT_TYPE, 0L, TimeUnit.SECONDS);
            cache.put(key, created);
        }
    }

    @Override
    public void invalidateKey(String key) {
        cache.invalidate(key);
    }

    private static boolean isNull(Object o) {
        return o == null;
    }

    private static boolean isNotNull(Object o) {
        return o != null;
    }
}
