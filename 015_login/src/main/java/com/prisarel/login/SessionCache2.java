/*
 * Static holder for session state: a String cache whose entries expire a fixed time after write or
 * after last access, a map of ResourceEntry values keyed by String, and a UUID-keyed challenge
 * cache whose entries expire one minute after being written.
 */
package com.prisarel.login;

import com.prisarel.login.lib.com.google.common.cache.Cache;
import com.prisarel.login.lib.com.google.common.cache.CacheBuilder;

import java.util.HashMap;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

public class SessionCache2 {

    /**
     * Static initializers run in textual order, so both expiry fields must stay above the cache
     * declaration; moved below it, the cache would be built with zero-second expiry.
     */
    private static long expireWriteSeconds = Long.reverse(-4323455642275676160L);
    private static long expireAccessSeconds = Long.reverse(-4323455642275676160L);
    private static boolean enabled;
    public static Cache<String, String> cache = CacheBuilder.newBuilder()
            .expireAfterWrite(expireWriteSeconds, TimeUnit.SECONDS)
            .expireAfterAccess(expireAccessSeconds, TimeUnit.SECONDS)
            .build();
    private static final HashMap<String, ResourceEntry> sessions = new HashMap<>();
    public static Cache<UUID, String> challenges = CacheBuilder.newBuilder()
            .expireAfterWrite(1, TimeUnit.MINUTES)
            .build();

    public static void setEnabled(boolean enabled) {

        SessionCache2.enabled = enabled;

    }

    /**
     * Returns the live map rather than a copy, so a caller's changes are seen by every other user
     * of this class.
     */
    public static HashMap<String, ResourceEntry> getSessions() {

        return sessions;
    }
}
