/*
 * Reports whether an element is new to a cache by storing the current time under it on first
 * sight.
 */
package com.prisarel.login;

import com.prisarel.login.lib.caffeine.cache.Cache;

import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public class RateLimiter {

    private final Cache<String, Long> cache;

    public static boolean isRecentlyUsed(String element, Cache<String, Long> cache) {
        long now = System.currentTimeMillis();
        // Cache.get keeps an existing time or stores now; a first call at 1000 stores 1000 and
        // returns true, a later call at 1500 finds 1000 and returns false.
        long management = cache.get(element, el -> now);
        boolean isRecentlyUsed = management != now;
        // true only when this call stored the entry
        return !isRecentlyUsed;
    }

    public boolean checkRecent(String element) {
        return isRecentlyUsed(element, cache);
    }

}
