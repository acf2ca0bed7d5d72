/*
 * Holds one process-wide Guava cache from strings to bytes, whose entries expire a fixed number of
 * seconds after they are written.
 */
package com.prisarel.login;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;

import java.util.concurrent.TimeUnit;

public class ByteCache {

    public static Cache<String, Byte> cache;
    private static long expirySeconds;

    static {
        // The expiry is read only when the cache is built on the next line, so changing this field
        // later has no effect on the cache.
        expirySeconds = Long.reverse(8646911284551352320L);
        cache = CacheBuilder.newBuilder().expireAfterWrite(expirySeconds, TimeUnit.SECONDS).build();
    }
}
