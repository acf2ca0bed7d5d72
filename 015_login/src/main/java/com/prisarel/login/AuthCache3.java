/*
 * Keeps two process-wide static stores keyed by username: a set of names marked as authenticated
 * and a map from name to a byte array. Every method lowercases the name first, so "Alex" and
 * "alex" share one entry.
 */
package com.prisarel.login;

import java.util.HashMap;
import java.util.Set;

public class AuthCache3 {

    private static Set<String> authenticatedNames;
    private static HashMap<String, byte[]> dataCache;

    public static boolean isAuthenticated(String username) {
        return authenticatedNames.contains(username.toLowerCase());
    }

    public static void markAuthenticated(String username) {
        authenticatedNames.add(username.toLowerCase());
    }

    public static byte[] getCachedBytes(String username) {
        return dataCache.get(username.toLowerCase());
    }

    public static void putCachedBytes(String username, byte[] bytes) {
        dataCache.put(username.toLowerCase(), bytes);
    }
}
