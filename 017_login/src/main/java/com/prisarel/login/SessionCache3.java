/*
 * Keeps process-wide login state in static fields: a cache whose entries expire 20 seconds after
 * being written, a string cache with a 35-second expiry, a map keyed by string, and an on/off
 * flag.
 */
package com.prisarel.login;

import com.prisarel.libs.com.google.common.cache.Cache;
import com.prisarel.libs.com.google.common.cache.CacheBuilder;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public class SessionCache3 {

    public static final Cache<String, AuthState2> shortLivedCache = CacheBuilder.newBuilder()
            .expireAfterWrite(20, TimeUnit.SECONDS).build();

    /**
     * Entries expire 35 seconds after being written or last accessed.
     */
    public static Cache<String, String> timedCache = CacheBuilder.newBuilder()
            .expireAfterWrite(35, TimeUnit.SECONDS).expireAfterAccess(35, TimeUnit.SECONDS).build();

    /**
     * getSessions returns this same map, so callers change it directly, and HashMap does no
     * synchronization.
     */
    private static final HashMap<String, PlayerData> sessions = new HashMap<>();

    /**
     * Starts false until setEnabled is called.
     */
    private static boolean enabled;

    public static HashMap<String, PlayerData> getSessions() {
        return sessions;
    }

    public static void setEnabled(boolean enabled) {
        SessionCache3.enabled = enabled;
    }

    public static boolean isEnabled() {
        return SessionCache3.enabled;
    }
}
