/*
 * Holds one shared Guava cache from string keys to byte values whose entries expire a fixed time
 * after being written.
 */
package com.prisarel.login;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;

import java.util.concurrent.TimeUnit;

public class CodeCache {
    public static final Cache<String, Byte> cache;

    /**
     * The expiry in seconds comes from a bit-reversed literal and is read once when the cache is
     * built.
     */
    static long cacheExpirySeconds = Long.reverse(8646911284551352320L);

    static {
        cache = CacheBuilder.newBuilder().expireAfterWrite(cacheExpirySeconds, TimeUnit.SECONDS).build();
    }

}
