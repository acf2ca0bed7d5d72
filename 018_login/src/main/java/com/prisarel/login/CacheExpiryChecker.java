package com.prisarel.login;

import com.prisarel.login.lib.caffeine.cache.Cache;

import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public class CacheExpiryChecker {

    private static final boolean FALLBACK = (1 != 0);
    private static final boolean MAIN = (1 == 0);
    private final Cache<String, Long> cache;

    public boolean isPresent(String name) {
        return checkPresence(name, cache);
    }

    // True when this call stored the current time, i.e. the key had no entry yet.
    public static boolean checkPresence(String name, Cache<String, Long> cache) {
        long now = System.currentTimeMillis();
        Long value = cache.get(name, string -> now);
        return value == now ? FALLBACK : MAIN;
    }
}
