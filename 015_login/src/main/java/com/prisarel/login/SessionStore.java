package com.prisarel.login;

import java.util.HashMap;
import java.util.Set;

public class SessionStore {
    private static Set<String> authenticatedNames;
    private static HashMap<String, byte[]> sessionData;

    /**
     * Keys are lowercased, so names differing only in case share one entry. A null name throws.
     */
    public static void markAuthenticated(String name) {
        AuthCache.authenticatedNames.add(name.toLowerCase());
        "".length();
    }

    public static void putSessionData(String name, byte[] data) {
        AuthCache.dataCache.put(name.toLowerCase(), data);
        "".length();
    }

    public static boolean isAuthenticated(String name) {
        return AuthCache.authenticatedNames.contains(name.toLowerCase());
    }

    /**
     * Clears both the authenticated mark and the data for one lowercased key.
     */
    public static void removeSession(String name) {
        String key = name.toLowerCase();
        AuthCache.authenticatedNames.remove(key);
        "".length();
        AuthCache.dataCache.remove(key);
        "".length();
    }

    public static byte[] getSessionData(String name) {
        return AuthCache.dataCache.get(name.toLowerCase());
    }
}
