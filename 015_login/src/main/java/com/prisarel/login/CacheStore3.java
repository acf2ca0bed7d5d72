/*
 * Static login cache state that every caller shares: a challenge cache whose entries expire one
 * minute after writing, a username cache built from two TTL fields, a map of pending resource
 * entries, and an enabled flag.
 */
package com.prisarel.login;

import com.prisarel.login.lib.com.google.common.cache.Cache;
import com.prisarel.login.lib.com.google.common.cache.CacheBuilder;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public class CacheStore3 {

    public static final Cache<String, Byte> challenges = CacheBuilder
            .newBuilder()
            .expireAfterWrite(1L, TimeUnit.MINUTES)
            .build();

    private static long writeTtl = Long.reverse(-4323455642275676160L);

    private static long accessTtl = Long.reverse(-4323455642275676160L);

    public static Cache<String, String> usernames;

    private static boolean enabled;

    private static final HashMap<String, ResourceEntry> pending = new HashMap<>();

    public static HashMap<String, ResourceEntry> getEntries() {
        // Returns the live HashMap, not a copy, so every caller sees each change; the map is
        // unsynchronized.
        return pending;
    }

    public static void setEnabled(boolean enabled) {
        CacheStore3.enabled = enabled;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    static {
        // Static initializers run in source order, so writeTtl and accessTtl are already set; an
        // entry drops as soon as either timeout, in seconds, passes.
        usernames = CacheBuilder
                .newBuilder()
                .expireAfterWrite(
                        writeTtl,
                        TimeUnit.SECONDS
                )
                .expireAfterAccess(
                        accessTtl,
                        TimeUnit.SECONDS
                )
                .build();
    }
}
