/*
 * Holds static premium-login state shared by all callers: caches, an enabled flag and a session
 * map, with challenges announced as events.
 */
package com.prisarel.login;

import com.prisarel.login.api.events.AsyncPremiumChallengeEvent;
import com.prisarel.login.lib.com.google.common.cache.Cache;

import java.util.HashMap;

public class PremiumSessions {

    public static Cache<String, String> nameCache;
    public static Cache<String, Byte> challengeCache;
    private static boolean enabled;
    private static long lastFlushStamp;
    private static long lastCheckStamp;
    private static HashMap<String, ResourceEntry> sessions = new HashMap<>();
    public static void setEnabled(boolean b) {
        enabled = b;
    }

    /**
     * challengeCache has no initializer, so it must be assigned before this runs; the key is
     * lowercased, so "Steve" and "steve" share one entry.
     */
    public static void submitChallenge(nLogin nl, String name, byte challenge) {
        nl.dispatchEvent(new AsyncPremiumChallengeEvent(name, challenge));
        challengeCache.put(name.toLowerCase(), challenge);
    }

    /**
     * Returns the live map itself, so callers' changes alter the shared state.
     */
    public static HashMap<String, ResourceEntry> getSessions() {
        return sessions;
    }
}
