package com.prisarel.login;

import com.prisarel.libs.com.google.common.cache.Cache;
import com.prisarel.libs.com.google.common.cache.CacheBuilder;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

/**
 * Sets up two caches and a map when the class loads, all held as static fields of SessionCache,
 * then hands out that map and reads and writes SessionCache's boolean through static methods.
 */
public class AuthCache {

    public static Cache<String, AuthState2> sessions;
    public static Cache<String, String> tokenCache;
    private static boolean flag;
    private static HashMap<String, PlayerData> expiringCache;

    // the caches, map and flag used below are held by SessionCache
    static {
        // Entries here expire 20 seconds after they were last written, and reads do not extend
        // them.
        SessionCache.shortLived = CacheBuilder.newBuilder()
                .expireAfterWrite(20L, TimeUnit.SECONDS).build();
        // Both expiry rules are 35 seconds, and the time since last access never exceeds the time
        // since last write, so the write rule is the one that ends each entry.
        SessionCache.longLived = CacheBuilder.newBuilder()
                .expireAfterWrite(35L, TimeUnit.SECONDS).expireAfterAccess(35L, TimeUnit.SECONDS).build();
        SessionCache.sessionMap = new HashMap<>();
    }

    /**
     * Returns the one shared map itself, so any change a caller makes is seen by every other
     * caller.
     */
    public static HashMap<String, PlayerData> getSessions() {
        return SessionCache.sessionMap;
    }

    public static void setFlag(boolean var) {
        SessionCache.active = var;
    }

    public static boolean isFlag() {
        return SessionCache.active;
    }
}
