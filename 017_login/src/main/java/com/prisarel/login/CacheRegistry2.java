/*
 * Builds two expiring caches and a session map as shared static state on SessionCache, and exposes
 * SessionCache's enabled flag and session map through static accessors.
 */
package com.prisarel.login;

import com.prisarel.libs.com.google.common.cache.Cache;
import com.prisarel.libs.com.google.common.cache.CacheBuilder;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public class CacheRegistry2 {

	public static Cache<String, String> expiringCache;
    private static final HashMap<String, PlayerData> entries = null;
    private static boolean enabled;

	public static final Cache<String, AuthState2> tempCache = null;

    static {
        SessionCache.shortLived = CacheBuilder.newBuilder().expireAfterWrite(20L, TimeUnit.SECONDS).build();
        // An entry here is dropped once either 35-second limit passes, since its last write or its
        // last read; the short-lived cache drops entries 20 seconds after write.
        SessionCache.longLived = CacheBuilder.newBuilder().expireAfterWrite(35L, TimeUnit.SECONDS).expireAfterAccess(35L, TimeUnit.SECONDS).build();
        SessionCache.sessions = new HashMap<>();
    }

    public static boolean isEnabled() {
        return SessionCache.active;
    }

    /**
     * Returns the SessionCache map itself, so changes made by a caller are seen by every other
     * user.
     */
    public static HashMap<String, PlayerData> getEntries() {
        return SessionCache.sessions;
    }

    public static void setEnabled(boolean enabled) {
        SessionCache.active = enabled;
    }
}
