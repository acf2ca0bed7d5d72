/*
 * Declares a static cache slot and expiry field with no initializers, so both keep their defaults
 * and cache is null until assigned.
 */
package com.prisarel.login;

import com.google.common.cache.Cache;

public class CacheRegistry {

    private static long expirySeconds;
    public static Cache<String, Byte> cache;

}
