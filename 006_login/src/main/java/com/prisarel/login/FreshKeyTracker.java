/*
 * Marks a key as new the first time it is seen, by storing the current time in a cache only when
 * that key has no entry yet.
 */
package com.prisarel.login;

import com.prisarel.login.lib.caffeine.cache.Cache;

public class FreshKeyTracker {

    private final Cache<String, Long> timestampCache;

    public FreshKeyTracker(Cache<String, Long> timestampCache) {
        this.timestampCache = timestampCache;
    }

    public boolean isNewEntry(String key) {
        return checkAndStore(key, this.timestampCache);
    }

    // True when the key had no stored timestamp and the current one was just stored.
    public static boolean checkAndStore(String key, Cache<String, Long> cache) {
        long now = System.currentTimeMillis();
        // A one-element array is used because the lambda can only capture effectively final
        // locals; the lambda runs only for an absent key.
        boolean[] created = {false};
        cache.get(key, k -> {
            created[0] = true;
            return now;
        });
        // Java uses only the low five bits of an int shift distance, so trueBit is 1 and falseBit
        // is 0, and this returns created[0].
        return created[0] ? (trueBit & 1) != 0 : (falseBit & 1) != 0;
    }

    private static int trueBit = 64 >>> 230 | 64 << ~230 + 1;
    private static int falseBit = (0 >>> 188 | 0 << -188) & ~0;

}
