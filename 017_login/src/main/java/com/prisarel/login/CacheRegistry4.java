/*
 * Builds the session caches and switches on SessionCache at class load: the short-lived cache
 * drops entries 20 seconds after writing, and the long-lived cache drops them 35 seconds after
 * writing or after last access. isEnabled and setEnabled read and write SessionCache.active rather
 * than this class's own fields.
 */
package com.prisarel.login;

import com.prisarel.libs.com.google.common.cache.Cache;
import com.prisarel.libs.com.google.common.cache.CacheBuilder;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public class CacheRegistry4 {
	
	public static Cache<String, String> stringCache;

	public static Cache<String, AuthState2> userCache;

    static {
        SessionCache.shortLived = CacheBuilder.newBuilder().expireAfterWrite(20, TimeUnit.SECONDS).build();
        // With both limits set, an entry goes as soon as either limit passes.
        SessionCache.longLived = CacheBuilder.newBuilder().expireAfterWrite(35, TimeUnit.SECONDS).expireAfterAccess(35, TimeUnit.SECONDS).build();
        SessionCache.sessions = new HashMap<>();
    }

    public static boolean isEnabled() {
        return SessionCache.active;
    }

    public static void setEnabled(boolean active) {
        SessionCache.active = active;
    }

    private static HashMap<String, PlayerData> sessions;

    private static boolean enabled;

}
