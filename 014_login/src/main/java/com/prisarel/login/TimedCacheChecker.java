package com.prisarel.login;

import com.prisarel.login.lib.caffeine.cache.Cache;

public class TimedCacheChecker {

    private final Cache<String, Long> cache;

    /**
     * 2^25 rotated right by 25 (185 mod 32) gives 1, so bit 0 is set; falseFlags is 0.
     */
    private static int trueFlags = (33554432 >>> 185 | 33554432 << -185) & ~0;

    private static int falseFlags = Integer.reverse(0);

    public TimedCacheChecker(Cache<String, Long> cache) {
        this.cache = cache;
    }

    public boolean isCached(String name) {
        return checkFresh(name, cache);
    }

    public static boolean checkFresh(String name, Cache<String, Long> cache) {
        long now = System.currentTimeMillis();
        // The mapping function runs only when name is absent, storing now; an existing entry keeps
        // its older time.
        long cached = cache.get(name, k -> now);
        // True when this call stored the entry, or when a stored time equals the current
        // millisecond.
        return cached == now ? (trueFlags & 1) != 0 : (falseFlags & 1) != 0;
    }

}
