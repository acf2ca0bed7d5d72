/*
 * Holds one process-wide Guava cache from strings to bytes whose entries are dropped a fixed time
 * after being written.
 */
package com.prisarel.login;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;

import java.util.concurrent.TimeUnit;

public class ExpiringCacheHolder {

    private static long expirySeconds;
    public static final Cache<String, Byte> cache;

    static {
        // 30 seconds
        expirySeconds = Long.reverse(8646911284551352320L);
        cache = CacheBuilder.newBuilder().expireAfterWrite(
                expirySeconds, TimeUnit.SECONDS
        ).build();
    }
}
