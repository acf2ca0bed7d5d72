/*
 * Holds shared static caches keyed by String. The two getters read SessionCache's active flag and
 * sessions map, not the fields declared here.
 */
package com.prisarel.login;

import com.prisarel.libs.com.google.common.cache.Cache;

import java.util.HashMap;

public class SessionCaches {

    public static Cache<String, String> tokenCache;
    private static HashMap<String, PlayerData> sessions;
    private static boolean enabled;
    public static Cache<String, AuthState2> playerCache;

    public static boolean isEnabled() {
        return SessionCache.active;
    }

    /**
     * The live map is returned rather than a copy, so any change a caller makes is seen by every
     * other user.
     */
    public static HashMap<String, PlayerData> getSessions() {
        return SessionCache.sessions;
    }
}
