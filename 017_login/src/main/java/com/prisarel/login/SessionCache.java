/*
 * Holds process-wide login state in static fields: two string-keyed caches with time limits, an
 * active flag, and a map of PlayerData by string key.
 */
package com.prisarel.login;

import com.prisarel.libs.com.google.common.cache.Cache;
import com.prisarel.libs.com.google.common.cache.CacheBuilder;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public class SessionCache {

    public static final Cache<String, AuthState2> shortLived;

    static {
        // Entries drop twenty seconds after they are written, whether or not they are read in
        // between.
        shortLived = CacheBuilder.newBuilder().expireAfterWrite(20L, TimeUnit.SECONDS).build();
    }

    /**
     * Both limits are 35 seconds, and a write also counts as an access. An entry therefore expires
     * 35 seconds after its last read or write.
     */
    public static Cache<String, String> longLived = CacheBuilder.newBuilder()
            .expireAfterWrite(35L, TimeUnit.SECONDS)
            .expireAfterAccess(35L, TimeUnit.SECONDS)
            .build();

    static boolean active;
    /**
     * getSessions hands out this same map instance, so changes made by one caller are seen by all.
     */
    static final HashMap<String, PlayerData> sessions = new HashMap<>();

    public static boolean isActive() {
        return active;
    }

    public static void setActive(boolean active) {
        SessionCache.active = active;
    }

    public static HashMap<String, PlayerData> getSessions() {
        return sessions;
    }
}
