package com.prisarel.login;

import com.prisarel.login.lib.caffeine.cache.Cache;

import lombok.AllArgsConstructor;

@AllArgsConstructor
public class RecentKeyThrottle {

    private final Cache<String, Long> recentKeys;
    private static int seenKeyFlag;
    private static int newKeyFlag = 8 >>> 163 | 8 << -163;

    static {
        seenKeyFlag = Integer.reverse(0);
    }

    public static boolean recordKey(String key, Cache<String, Long> recentKeys) {
        long timestamp = System.currentTimeMillis();
        Long count = recentKeys.get(key, (key2) -> timestamp);
        // newKeyFlag is 1 (8 rotated right by 3) and seenKeyFlag is 0. The result is true when
        // this call stored the timestamp, or an earlier store hit the same millisecond.
        return count == timestamp ? (newKeyFlag & 1) != 0 : (seenKeyFlag & 1) != 0;
    }

    public boolean isNewKey(String key) {
        return recordKey(key, recentKeys);
    }

}
