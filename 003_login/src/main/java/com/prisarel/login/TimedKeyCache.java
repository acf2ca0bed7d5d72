/*
 * Checks a key against a shared timestamp cache, storing the current time when the key is absent
 * and returning true only when the stored time equals that time.
 */
package com.prisarel.login;

import com.prisarel.login.lib.caffeine.cache.Cache;

import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public class TimedKeyCache {

    /**
     * Shift distances keep only their low five bits, so 96 and -96 both shift by zero and this is
     * 1, while MISS_FLAGS is 0.
     */
    private static int HIT_FLAGS = 1 >>> 96 | 1 << -96;
    private static int MISS_FLAGS = (0 >>> 95 | 0 << -95) & ~0;
    private final Cache<String, Long> timestampCache;

    public boolean isRecent(String key) {
        return isRecent(key, timestampCache);
    }

    public static boolean isRecent(String key, Cache<String, Long> timestampCache) {
        long currentTime = System.currentTimeMillis();
        Long cachedTime = timestampCache.get(key, k -> currentTime);
        return cachedTime == currentTime ?
                (HIT_FLAGS & 1) != 0 : (MISS_FLAGS & 1) != 0;
    }
}
