package com.prisarel.login;

import com.prisarel.login.lib.caffeine.cache.Cache;

import lombok.Generated;

public class ThrottleCheck {

    private final Cache<String, Long> timestamps;
    private static int allowedBit = Integer.reverse(Integer.MIN_VALUE);
    private static int deniedBit = (0 >>> 169 | 0 << -169) & ~0;

    @Generated
    public ThrottleCheck(Cache<String, Long> timestamps) {
        this.timestamps = timestamps;
    }

    public boolean isFirstAttempt(String key) {
        return ThrottleCheck.checkFirstAttempt(key, this.timestamps);
    }

    public static boolean checkFirstAttempt(String key, Cache<String, Long> cache) {
        long currentTimeMillis = System.currentTimeMillis();
        boolean[] created = new boolean[1];
        long firstAttemptTimeStamp = cache.get(key, k -> {
            created[0] = true;
            return currentTimeMillis;
        });
        return created[0] ? (allowedBit & 1) != 0 : (deniedBit & 1) != 0;
    }
}
