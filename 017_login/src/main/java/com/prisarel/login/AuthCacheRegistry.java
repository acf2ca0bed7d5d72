/*
 * Keeps static, process-wide login state shared by any caller: a session cache of AuthState2
 * values, a string-to-string cache, and a plain HashMap of PlayerData. The caches are built once,
 * in the static block, when the class loads.
 */
package com.prisarel.login;

import com.prisarel.libs.com.google.common.cache.Cache;
import com.prisarel.libs.com.google.common.cache.CacheBuilder;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public class AuthCacheRegistry {

    private static boolean loaded;

    public static boolean isLoaded() {
        return loaded;
    }

    public static Cache<String, AuthState2> sessions;

    public static Cache<String, String> valueCache;

    static {
        sessions = CacheBuilder.newBuilder()
                .expireAfterWrite(20L, TimeUnit.SECONDS).build();
        // Both expiry rules apply, so an entry is dropped 35 seconds after its last write even if
        // it is read in between.
        valueCache = CacheBuilder.newBuilder()
                .expireAfterWrite(35L, TimeUnit.SECONDS).expireAfterAccess(35L, TimeUnit.SECONDS).build();
    }

    /**
     * Returns the live HashMap itself, not the sessions cache despite the name, so changes made by
     * callers show up for every other caller.
     */
    public static HashMap<String, PlayerData> getSessions() {
        return pendingMap;
    }

    private static HashMap<String, PlayerData> pendingMap = new HashMap<>();
}
