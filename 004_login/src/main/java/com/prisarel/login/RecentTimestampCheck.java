package com.prisarel.login;

import com.prisarel.login.lib.caffeine.cache.Cache;

import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public class RecentTimestampCheck {

    private final Cache<String, Long> timestamps;

    public boolean isRecent(String key) {
        return checkRecent(key, timestamps);
    }

    // True only when this call stored the current time, i.e. the key had no entry yet.
    public static boolean checkRecent(String key, Cache<String, Long> cache) {
        long now = System.currentTimeMillis();
        // Caffeine runs the lambda only when the key is absent, so an existing entry keeps its
        // original timestamp.
        boolean[] stored = {false};
        cache.get(key, k -> {
            stored[0] = true;
            return now;
        });
        // Only the call whose lambda stored the entry counts as recent, even within the same
        // millisecond.
        return stored[0];
    }
}
