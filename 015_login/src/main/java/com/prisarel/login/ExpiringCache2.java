/*
 * Builds one shared Guava cache whose entries expire a fixed number of seconds after they are
 * written.
 */
package com.prisarel.login;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;

import java.util.concurrent.TimeUnit;

public class ExpiringCache2 {

    public static final Cache<String, Byte> cache;

    static { // <clinit>
        // This runs before the build call so that the builder reads the value just stored in
        // CodeCache.
        CodeCache.cacheExpirySeconds = Long.reverse(8646911284551352320L);
        cache = CacheBuilder.newBuilder().expireAfterWrite(CodeCache.cacheExpirySeconds, TimeUnit.SECONDS).build();
    }
}
