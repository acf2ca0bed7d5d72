/*
 * Holds the shared session storage, which lives in SessionCache, and builds it when the class
 * loads. It sets up two Guava caches and a plain map. Entries in the short-lived cache expire 20
 * seconds after being written. Entries in the long-lived cache expire 35 seconds after the last
 * write or read. The flag accessors read and write SessionCache.active, not the local field.
 */
package com.prisarel.login;

import com.prisarel.libs.com.google.common.cache.Cache;
import com.prisarel.libs.com.google.common.cache.CacheBuilder;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public class CacheHolder {

    public static Cache<String, String> cache;

    private static boolean flag;

    public static boolean isFlag() {
        return SessionCache.active;
    }

    public static void setFlag(boolean flag) {
        SessionCache.active = flag;
    }

    static {
        // Entries expire 20 seconds after they are written, and reading them does not extend that
        // time.
        SessionCache.shortLived = CacheBuilder.newBuilder()
                .expireAfterWrite(20L, TimeUnit.SECONDS)
                .build();
        // With both expiry rules, an entry stays while it keeps being read or rewritten within 35
        // seconds of the last use.
        SessionCache.longLived = CacheBuilder.newBuilder()
                .expireAfterWrite(35L, TimeUnit.SECONDS)
                .expireAfterAccess(35L, TimeUnit.SECONDS)
                .build();
        // This is a plain HashMap, so it does not expire entries and is not synchronized.
        SessionCache.sessions = new HashMap<>();
    }

    public static HashMap<String, PlayerData> getMap() {
        return SessionCache.sessions;
    }
}
