package com.prisarel.login;

import com.prisarel.libs.com.google.common.cache.Cache;
import com.prisarel.libs.com.google.common.cache.CacheBuilder;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public class SessionRegistry2 {

    private static boolean reloadPending;

    // These fields are never assigned here; the working state lives in SessionCache.
    private static final HashMap<String, PlayerData> sessions = null;

    public static final Cache<String, AuthState2> expiringCache = null;

    static {
        // SessionCache builds the final 20-second cache and the session map itself.
        // Reads never extend an entry beyond 35 seconds from its last write, since
        // expireAfterWrite applies as well.
        SessionCache.longLived = CacheBuilder.newBuilder()
                .expireAfterWrite(35L, TimeUnit.SECONDS).expireAfterAccess(35L, TimeUnit.SECONDS).build();
    }

    /**
     * Backed by SessionCache.active, not the local reloadPending field.
     */
    public static boolean isReloadPending() {
        return SessionCache.active;
    }

    /**
     * Returns the shared, unsynchronized map itself, not a copy.
     */
    public static HashMap<String, PlayerData> getSessions() {
        return SessionCache.sessions;
    }

    public static void setReloadPending(boolean reloadPending) {
        SessionCache.active = reloadPending;
    }
}
