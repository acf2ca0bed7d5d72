package com.prisarel.login;

import com.prisarel.login.lib.com.google.common.cache.Cache;

import java.util.HashMap;

public class CacheManager {

    public static Cache<String, Byte> attemptCache;
    public static Cache<String, String> sessionCache;
    private static HashMap<String, ResourceEntry> pending;
    private static boolean enabled;
    private static long accessTtl;

    /**
     * Static flag, so one call changes the setting for the whole process.
     */
    public static void setEnabled(boolean enabled) {
        PremiumCache.enabled = enabled;
    }

    public static boolean isEnabled() {
        return PremiumCache.enabled;
    }
}
