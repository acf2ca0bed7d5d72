/*
 * Shares one static Guava cache from string keys to byte values, and each entry expires thirty
 * seconds after it is written.
 */
package com.prisarel.login;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;

import java.util.concurrent.TimeUnit;

public class CacheHolder {

    private static long expirySeconds = 30;
    public static final Cache<String, Byte> cache = CacheBuilder.newBuilder().expireAfterWrite(expirySeconds, TimeUnit.SECONDS).build();

}
