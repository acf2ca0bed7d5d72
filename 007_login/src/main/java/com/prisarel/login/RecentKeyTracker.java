package com.prisarel.login;

import com.prisarel.login.lib.caffeine.cache.Cache;

import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public class RecentKeyTracker {
    private static int trueBits;
    private static int falseBits;
    private final Cache<String, Long> cache;

    static {
        trueBits = Integer.reverse(Integer.MIN_VALUE);
        falseBits = Integer.reverse(0);
    }

    // True when the key was just stored with the current timestamp.
    public static boolean checkAndRecord(String fingerprint, Cache<String, Long> cache) {
        long moment = System.currentTimeMillis();
        return (Long)cache.get(fingerprint, k -> moment) == moment ? (RecentKeyTracker.trueBits & 1) != 0 : (RecentKeyTracker.falseBits & 1) != 0;
    }

    public boolean isFirstSeen(String fingerprint) {
        return RecentKeyTracker.checkAndRecord(fingerprint, this.cache);
    }
}
