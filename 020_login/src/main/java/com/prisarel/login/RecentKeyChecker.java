package com.prisarel.login;

import com.prisarel.login.lib.caffeine.cache.Cache;

import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public class RecentKeyChecker {

    private final Cache<String, Long> cache;

    public static boolean isFreshIn(String key, Cache<String, Long> cache) {
        long time = System.currentTimeMillis();
        return cache.get(key, k -> time) == time;
    }

    public boolean isFresh(String key) {
        return isFreshIn(key, cache);
    }
}
