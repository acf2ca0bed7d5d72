/*
 * Sets up shared caches for premium login challenges on PremiumCache. Challenges expire one minute
 * after being written, and session entries expire on both write and access timeouts. Pending
 * simple-join users are kept in a plain map. sendChallenge announces a challenge through the
 * plugin and then records it under the lowercased user name.
 */
package com.prisarel.login;

import com.prisarel.login.api.events.AsyncPremiumChallengeEvent;
import com.prisarel.login.lib.com.google.common.cache.Cache;
import com.prisarel.login.lib.com.google.common.cache.CacheBuilder;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public class PremiumChallengeCache3 {

    private static boolean enabled;
    private static long expireAfterWriteSeconds;
    public static Cache<String, String> sessionCache;
    public static Cache<String, Byte> challengeCache;

    static {
        // Both timeouts come from the same reversed constant, so the write limit and the
        // idle-access limit are the same number of seconds.
        PremiumCache.expireAfterWriteSeconds = Long.reverse(-4323455642275676160L);
        PremiumCache.expireAfterAccessSeconds = Long.reverse(-4323455642275676160L);
        PremiumCache.challenges = CacheBuilder.newBuilder().expireAfterWrite(1L, TimeUnit.MINUTES).build();
        PremiumCache.sessionCache = CacheBuilder.newBuilder().expireAfterWrite(PremiumCache.expireAfterWriteSeconds, TimeUnit.SECONDS)
                .expireAfterAccess(PremiumCache.expireAfterAccessSeconds, TimeUnit.SECONDS).build();
        PremiumCache.simpleJoinUsers = new HashMap<>();
    }

    public static void setEnabled(boolean enabled) {
        PremiumCache.enabled = enabled;
    }

    /**
     * Returns the shared HashMap itself rather than a copy, so every caller sees the others'
     * changes.
     */
    public static HashMap<String, ResourceEntry> getPendingChallenges() {
        return PremiumCache.simpleJoinUsers;
    }

    public static void sendChallenge(nLogin plugin, String user, byte challenge) {
        // The event is dispatched before the challenge is cached. The key is lowercased so that
        // differently-cased names share one entry.
        plugin.dispatchEvent(new AsyncPremiumChallengeEvent(user, challenge));
        "".length();
        PremiumCache.challenges.put(user.toLowerCase(), challenge);
    }
}
