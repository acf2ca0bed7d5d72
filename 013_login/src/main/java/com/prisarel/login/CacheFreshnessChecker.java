/*
 * Reports whether a key is seen for the first time by storing the current millisecond timestamp in
 * a shared cache on first lookup.
 */
package com.prisarel.login;

import com.prisarel.login.lib.caffeine.cache.Cache;

public class CacheFreshnessChecker {

    private static int freshBits = Integer.reverse(0x80000000);
    private static int staleBits = 0 >>> 10 | 0 << -10; // 0

    private final Cache<String, Long> timestamps;

    public CacheFreshnessChecker(Cache<String, Long> timestamps) {
        this.timestamps = timestamps;
    }

    public boolean checkFresh(String key) {
        return isFresh(key, this.timestamps);
    }

    public static boolean isFresh(String key, Cache<String, Long> timestamps) {
        long now = System.currentTimeMillis();
        // get stores now only when the key is absent, so the result equals now on first sight;
        // freshBits is 1, giving true, and staleBits is 0, giving false.
        return timestamps.get(key, (k) -> now) == now ? (freshBits & 1) != 0 : (staleBits & 1) != 0;
    }
}
