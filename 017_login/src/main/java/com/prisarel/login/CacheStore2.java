package com.prisarel.login;

import com.prisarel.libs.com.google.common.cache.Cache;
import com.prisarel.libs.com.google.common.cache.CacheBuilder;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public class CacheStore2 {
    public static final Cache<String, AuthState2> dataCache = CacheBuilder.newBuilder().expireAfterWrite(20, TimeUnit.SECONDS).build();
    public static Cache<String, String> stringCache = CacheBuilder.newBuilder().expireAfterWrite(35, TimeUnit.SECONDS).expireAfterAccess(35, TimeUnit.SECONDS).build();

    private static final HashMap<String, PlayerData> sessionMap = new HashMap<>();
    private static boolean enabled;

    public static void setEnabled(boolean b) {
        enabled = b;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static HashMap<String, PlayerData> getSessionMap() {
        return sessionMap;
    }
}
