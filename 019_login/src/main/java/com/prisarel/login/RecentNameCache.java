/*
 * Reports whether a name is new to the cache by storing the current time on its first lookup.
 */
package com.prisarel.login;

import com.prisarel.login.lib.caffeine.cache.Cache;

import lombok.AllArgsConstructor;

@AllArgsConstructor
public class RecentNameCache {

    private final Cache<String, Long> cache;

    public boolean isRecent(String name) {
        return checkRecent(name, cache);
    }

    public static boolean checkRecent(String name, Cache<String, Long> cache) {
        long newTime = System.currentTimeMillis();
        // get stores newTime only when the name is absent, so the times match for a new entry, or
        // for an existing one written in the same millisecond.
        long time = cache.get(name, (ignore) -> newTime);
        boolean recent = time == newTime;
        return recent ? (trueFlag & 1) != 0 : (falseFlag & 1) != 0;
    }

    private static int trueFlag;
    private static int falseFlag;

    static {
        // trueFlag evaluates to 1 and falseFlag to 0, so checkRecent returns recent unchanged.
        trueFlag = (268435456 >>> 156 | 268435456 << -156) & ~0;
        falseFlag = (0 >>> 164 | 0 << -164) & ~0;
    }
}
