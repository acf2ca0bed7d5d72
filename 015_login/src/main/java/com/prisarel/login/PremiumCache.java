package com.prisarel.login;

import com.prisarel.login.api.events.AsyncPremiumChallengeEvent;
import com.prisarel.login.lib.com.google.common.cache.Cache;
import com.prisarel.login.lib.com.google.common.cache.CacheBuilder;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public class PremiumCache {

    static boolean enabled;
    /**
     * Must stay above the static block: static initializers run in textual order, so usernames
     * reads these.
     */
    static long writeTtl = Long.reverse(-4323455642275676160L), accessTtl = Long.reverse(-4323455642275676160L);

    /**
     * Challenges live one minute after being written, then vanish.
     */
    public static final Cache<String, Byte> challenges = CacheBuilder.newBuilder().expireAfterWrite(1, TimeUnit.MINUTES).build();
    public static Cache<String, String> usernames;

    static final HashMap<String, ResourceEntry> pending;

    static {
        // An entry expires on whichever limit is hit first, write age or idle time.
        usernames =
                CacheBuilder.newBuilder().expireAfterWrite(writeTtl, TimeUnit.SECONDS).expireAfterAccess(accessTtl, TimeUnit.SECONDS).build();
        pending = new HashMap<>();
    }

    /**
     * Returns the shared map itself; HashMap has no locking, so concurrent callers must
     * coordinate.
     */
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
     * The premium lookup's answers by lowercased name (LoginSessionListener, a login check, asks
     * whether a name is a premium one); kept ten minutes after writing, as 015's PlayerDataCodec
     * keeps its lookups.
     */
    static final Cache<String, CacheEntry> lookups = CacheBuilder.newBuilder().expireAfterWrite(10, TimeUnit.MINUTES).build();

    /**
     * Whether the name has a premium profile, by the premium lookup (PremiumProfile), MATCHED when
     * it has; an answer is kept for the name, a failed lookup is not and reads NOT_MATCHED.
     */
    public static CacheEntry lookupCached(String name) {
        String key = name.toLowerCase();
        CacheEntry cached = lookups.getIfPresent(key);
        if (cached != null) {
            return cached;
        }
        PremiumProfile profile = new PremiumProfile(name);
        if (!profile.isSuccessful()) {
            return CacheEntry.NOT_MATCHED;
        }
        CacheEntry entry = profile.getStatus() == PremiumProfile.PREMIUM ? CacheEntry.MATCHED : CacheEntry.NOT_MATCHED;
        lookups.put(key, entry);
        return entry;
    }

    public static void putChallenge(nLogin plugin, String username, byte challenge) {
        // Listeners see the challenge before it is cached.
        AsyncPremiumChallengeEvent premiumChallengeEvent = new AsyncPremiumChallengeEvent(username, challenge);
        plugin.dispatchEvent(premiumChallengeEvent);

        // Stored lowercased, so lookups must lowercase the name too.
        challenges.put(username.toLowerCase(), challenge);
    }
}
