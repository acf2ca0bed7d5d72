/*
 * Static per-name lookups that lowercase every name first, so lookups ignore case; the maps they
 * read and write live in LoginCacheStorage.
 */
package com.prisarel.login;

import java.util.HashMap;
import java.util.Set;

public class LoginCache {

    private static HashMap<String, byte[]> entries;
    
    private static Set<String> authenticatedNames;

    public static void store(String name, byte[] data) {
        // A second store under any casing of the same name replaces the earlier bytes.
        LoginCacheStorage.entries.put(name.toLowerCase(), data);
    }

    public static byte[] load(String name) {
        return LoginCacheStorage.entries.get(name.toLowerCase());
    }

    public static boolean isAuthenticated(String name) {
        return LoginCacheStorage.authenticatedNames.contains(name.toLowerCase());
    }
}
