/*
 * Builds a Guava cache from string keys to byte values in its static initializer, with entries
 * expiring a fixed number of seconds after each write. The expiry and the cache are stored on
 * CodeCache's fields.
 */
package com.prisarel.login;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;

import java.util.concurrent.TimeUnit;

public class ExpiringCache {
    public static Cache<String, Byte> cache;
    private static long expireSeconds;

    static {
        CodeCache.cacheExpirySeconds = Long.reverse(8646911284551352320L);
        CodeCache.cache = CacheBuilder.newBuilder().expireAfterWrite(CodeCache.cacheExpirySeconds, TimeUnit.SECONDS).build();
    }
}
