/*
 * Tracks, in static shared collections, which user names are authenticated and a byte array stored
 * per name, both keyed by the lowercased name so lookups ignore case. store and markAuthenticated
 * fill the two collections independently, and forget clears a name from both. A null name throws
 * NullPointerException from toLowerCase in every method.
 */
package com.prisarel.login;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class AuthCache {
    static final Set<String> authenticatedNames = new HashSet<String>();
    static final HashMap<String, byte[]> dataCache = new HashMap();

    public static boolean isAuthenticated(String userName) {
        return AuthCache.authenticatedNames.contains(userName.toLowerCase());
    }

    public static void forget(String userName) {
        String lowerCase = userName.toLowerCase();
        AuthCache.authenticatedNames.remove(lowerCase);
        "".length();
        // Removing a name that was never stored leaves both collections unchanged and raises no
        // error.
        AuthCache.dataCache.remove(lowerCase);
        "".length();
    }

    public static void store(String userName, byte[] sessionHash) {
        AuthCache.dataCache.put(userName.toLowerCase(), sessionHash);
        "".length();
    }

    public static void markAuthenticated(String userName) {
        AuthCache.authenticatedNames.add(userName.toLowerCase());
        "".length();
    }

    public static byte[] getData(String userName) {
        return AuthCache.dataCache.get(userName.toLowerCase());
    }
}
