/*
 * Holds one shared Guava cache from String keys to Byte values, built once at class load, whose
 * entries expire a fixed number of seconds after each write.
 */
package com.prisarel.login;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;

import java.util.concurrent.TimeUnit;

public class ExpiringCacheHolder2 {

    // Evaluates to 30 seconds
    private static long expireSeconds;

    public static final Cache<String, Byte> cache;

    static {
        expireSeconds = Long.reverse(8646911284551352320L);
        cache = CacheBuilder.newBuilder().expireAfterWrite(expireSeconds, TimeUnit.SECONDS).build();
    }
}
