/*
 * Holds shared static login state: an enabled switch with a getter and setter, plus two expiring
 * caches and a map built in the static initializer.
 */
package com.prisarel.login;

import com.prisarel.libs.com.google.common.cache.Cache;
import com.prisarel.libs.com.google.common.cache.CacheBuilder;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public class LoginCaches {
	public static boolean isEnabled() {
		return SessionCache.active;
	}

	public static void setEnabled(boolean enabled) {
		SessionCache.active = enabled;
	}

	public static Cache<String, String> passwordCache;
	private static boolean enabled;
	public static Cache<String, AuthState2> entries;
	private static HashMap<String, PlayerData> expiringCache;

	static {
		// The first cache drops an entry 20 seconds after it is written.
		SessionCache.shortLived = CacheBuilder.newBuilder().expireAfterWrite(20L, TimeUnit.SECONDS).build();
		// The second cache drops an entry 35 seconds after its last write or its last read,
		// whichever limit is reached first. The map on the next line never expires entries by
		// itself.
		SessionCache.longLived = CacheBuilder.newBuilder().expireAfterWrite(35L, TimeUnit.SECONDS).expireAfterAccess(35L, TimeUnit.SECONDS).build();
		SessionCache.sessions = new HashMap<>();
	}
}
