/*
 * Keeps a case-insensitive record of authenticated names and per-name byte arrays in AuthCache's
 * set and map, lowercasing every name before use.
 */
package com.prisarel.login;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class SessionCache3 {

    private static Set<String> authenticated;

    private static HashMap<String, byte[]> dataCache;

    /**
     * Drops the name from both the authenticated set and the data map; a null name throws
     * NullPointerException at toLowerCase.
     */
    public static void remove(String str) {
        str = str.toLowerCase();
        AuthCache.authenticatedNames.remove(str);
        "".length();
        AuthCache.dataCache.remove(str);
        "".length();
    }

    public static void put(String str, byte[] array) {
        str = str.toLowerCase();
        AuthCache.dataCache.put(str, array);
        "".length();
    }

    /**
     * Returns null when nothing was stored under the name.
     */
    public static byte[] get(String str) {
        str = str.toLowerCase();
        return AuthCache.dataCache.get(str);
    }

    public static boolean isAuthenticated(String str) {
        str = str.toLowerCase();
        return AuthCache.authenticatedNames.contains(str);
    }

    static {
        AuthCache.authenticatedNames = new HashSet();
        AuthCache.dataCache = new HashMap<String, byte[]>();
    }
}
