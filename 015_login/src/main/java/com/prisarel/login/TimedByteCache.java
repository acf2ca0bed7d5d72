package com.prisarel.login;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;

import java.util.concurrent.TimeUnit;

public class TimedByteCache {
    private static long expirySeconds = Long.reverse(8646911284551352320L);
    public static final Cache<String, Byte> cache = CacheBuilder.newBuilder().expireAfterWrite(expirySeconds, TimeUnit.SECONDS).build();
}
