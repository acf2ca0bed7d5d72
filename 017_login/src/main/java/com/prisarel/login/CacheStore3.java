/*
 * Exposes the session caching state held in SessionCache: an enabled flag, a map of PlayerData by
 * string key, and two timed caches built by the static initializer when the class loads. The flag
 * and map accessors read and write SessionCache's fields directly.
 */
package com.prisarel.login;

import com.prisarel.libs.com.google.common.cache.Cache;
import com.prisarel.libs.com.google.common.cache.CacheBuilder;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public class CacheStore3 {
    public static Cache<String, CachedEntry> shortCache;
    public static Cache<String, String> longCache;
    private static HashMap<String, PlayerData> entries;
    private static boolean enabled;

    public static boolean isEnabled() {
        return SessionCache.active;
    }

    public static HashMap<String, PlayerData> getEntries() {
        return SessionCache.sessions;
    }

    public static void setEnabled(boolean enabled) {
        SessionCache.active = enabled;
    }

    static {
        // Entries expire 20 seconds after they are written, whether or not they are read.
        SessionCache.shortLived = CacheBuilder.newBuilder().expireAfterWrite(20L, TimeUnit.SECONDS).build();
        // Both limits apply and the first to pass wins; since every access comes at or after the
        // write, an entry still expires 35 seconds after its write, and reads cannot extend it.
        SessionCache.longLived = CacheBuilder.newBuilder().expireAfterWrite(35L, TimeUnit.SECONDS).expireAfterAccess(35L, TimeUnit.SECONDS).build();
        SessionCache.sessions = new HashMap<>();
    }
}
