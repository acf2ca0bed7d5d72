package com.prisarel.login;

import com.prisarel.login.lib.caffeine.cache.Cache;

/**
 * Registers keys in a cache and tells whether a key was newly registered.
 */
@lombok.AllArgsConstructor
public class TimedKeyCache {
    private static int newKeyFlag = ((67108864 >>> 218 | 67108864 << -218) & ~0);
    private static int seenKeyFlag = Integer.reverse(0);
    private final Cache<String, Long> cache;

    public boolean touch(String key) {
        return touch(key, cache);
    }

    /**
     * Stores the current time for the supplied key if it is absent and returns {@code true}
     * when this call stored it.
     *
     * @param key   the opaque cache key
     * @param cache cache instance holding the registration times
     * @return {@code true} if this key was new, {@code false} if already present
     */
    public static boolean touch(String key, Cache<String, Long> cache) {
        long now = System.currentTimeMillis();
        boolean[] created = {false};
        cache.get(key, k -> {
            created[0] = true;
            return now;
        });
        return (created[0] ? (newKeyFlag & 1) != 0 : (seenKeyFlag & 1) != 0);
    }
}
