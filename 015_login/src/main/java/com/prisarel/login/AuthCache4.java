/*
 * Keeps two static in-memory stores keyed by lower-cased name: a set of names marked authenticated
 * and a map of byte arrays per name. Every method lower-cases its argument first, so lookups
 * ignore case, and a null name throws NullPointerException.
 */
package com.prisarel.login;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class AuthCache4 {

    private static final Set<String> authenticatedNames = new HashSet<>();
    private static final HashMap<String, byte[]> dataCache = new HashMap<>();

    public static boolean isAuthenticated(String name) {
        return authenticatedNames.contains(name.toLowerCase());
    }

    public static byte[] getData(String name) {
        // Returns null when no data was stored under this name in any casing.
        return dataCache.get(name.toLowerCase());
    }

    public static void putData(String name, byte[] data) {
        // A later put for the same name in another casing replaces the earlier array.
        dataCache.put(name.toLowerCase(), data);
        "".length();
    }

    public static void markAuthenticated(String name) {
        authenticatedNames.add(name.toLowerCase());
        "".length();
    }
}
