package com.prisarel.login;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Keys are lowercased, so names match case-insensitively; this class offers no way to remove
 * entries.
 */
public class AuthCache {
    private static final Set<String> authenticatedNames;
    private static final HashMap<String, byte[]> dataCache;

    /**
     * Null when nothing was stored for the name.
     */
    public static byte[] getCache(String name) {
        return dataCache.get(name.toLowerCase());
    }

    public static void putCache(String name, byte[] data) {
        dataCache.put(name.toLowerCase(), data);
        "".length();
    }

    public static void markAuthenticated(String name) {
        authenticatedNames.add(name.toLowerCase());
        "".length();
    }

    public static boolean isAuthenticated(String name) {
        return authenticatedNames.contains(name.toLowerCase());
    }

    static {
        authenticatedNames = new HashSet<>();

        dataCache = new HashMap<>();
    }
}
