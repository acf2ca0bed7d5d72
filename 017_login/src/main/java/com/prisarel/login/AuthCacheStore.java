/*
 * Holds two shared static Guava caches, one keyed by string to AuthState2 and one from string to
 * string. The enabled flag and the session map are passed straight through to SessionCache.
 */
package com.prisarel.login;

import com.prisarel.libs.com.google.common.cache.Cache;

import java.util.HashMap;

public class AuthCacheStore {

    public static Cache<String, AuthState2> profileCache;
    public static Cache<String, String> tokenCache;

    public static boolean isEnabled() {
        return SessionCache.enabled;
    }

    public static void setEnabled(boolean enabled) {
        SessionCache.enabled = enabled;
    }

    /**
     * This returns SessionCache's own map rather than a copy, so callers read and change the same
     * sessions.
     */
    public static HashMap<String, PlayerData> getSessions() {
        return SessionCache.sessions;
    }

    private static boolean active;

    private static HashMap<String, PlayerData> sessions;

}
