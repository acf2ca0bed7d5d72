/*
 * Keeps per-name byte data and a set of authenticated names in static collections shared across
 * the process, lowercasing every name so lookups ignore case.
 */
package com.prisarel.login;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class AuthCache5 {

    private static final HashMap<String, byte[]> cache = new HashMap<String, byte[]>();

    private static final Set<String> authenticated = new HashSet<String>();

    /**
     * Clears both the authenticated flag and the cached data, so a removed name must be marked and
     * put again.
     */
    public static void remove(String name) {
        String lowerName = name.toLowerCase();
        authenticated.remove(lowerName);
        cache.remove(lowerName);
    }

    public static byte[] get(String name) {
        return cache.get(name.toLowerCase());
    }

    public static void put(String name, byte[] data) {
        cache.put(name.toLowerCase(), data);
    }

    public static boolean isAuthenticated(String name) {
        return authenticated.contains(name.toLowerCase());
    }

    public static void markAuthenticated(String name) {
        authenticated.add(name.toLowerCase());
    }

}
