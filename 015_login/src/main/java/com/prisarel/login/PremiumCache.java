/*
 * Holds static, process-wide state for premium login. Challenge bytes are kept per lowercased
 * username and expire one minute after being stored. A second cache maps usernames to strings with
 * both write and access expiry, and a plain map holds pending ResourceEntry values. A flag, set
 * through the setter, records whether the feature is enabled.
 */
package com.prisarel.login;

import com.prisarel.login.api.events.AsyncPremiumChallengeEvent;
import com.prisarel.login.lib.com.google.common.cache.Cache;
import com.prisarel.login.lib.com.google.common.cache.CacheBuilder;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public class PremiumCache {

    static boolean enabled;
    /**
     * Long.reverse of this constant sets only bits 0, 1 and 5, so both values are 35. The
     * usernames cache below reads them as seconds.
     */
    static long writeTtl = Long.reverse(-4323455642275676160L), accessTtl = Long.reverse(-4323455642275676160L);

    public static final Cache<String, Byte> challenges = CacheBuilder.newBuilder().expireAfterWrite(1, TimeUnit.MINUTES).build();
    public static Cache<String, String> usernames;

    static final HashMap<String, ResourceEntry> pending;

    static {
        // An entry leaves this cache 35 seconds after it was written or 35 seconds after its last
        // access, whichever comes first.
        usernames =
                CacheBuilder.newBuilder().expireAfterWrite(writeTtl, TimeUnit.SECONDS).expireAfterAccess(accessTtl, TimeUnit.SECONDS).build();
        pending = new HashMap<>();
    }

    public static HashMap<String, ResourceEntry> getPending() {
        return pending;
    }

    public static void setEnabled(boolean enabled) {
        PremiumCache.enabled = enabled;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    /**
     * The event is dispatched before the challenge is stored. The key is lowercased, so lookups
     * must lowercase too. A later call for the same name replaces the stored byte and restarts its
     * one-minute expiry.
     */
    public static void putChallenge(nLogin plugin, String username, byte challenge) {
        AsyncPremiumChallengeEvent premiumChallengeEvent = new AsyncPremiumChallengeEvent(username, challenge);
        plugin.dispatchEvent(premiumChallengeEvent);

        challenges.put(username.toLowerCase(), challenge);
    }
}
