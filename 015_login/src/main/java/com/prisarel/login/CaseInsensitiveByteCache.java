/*
 * Keeps two static lookups keyed by the lower-cased name, so names that differ only in case share
 * one entry. getCached returns null for an absent name, and a null name throws a
 * NullPointerException.
 */
package com.prisarel.login;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class CaseInsensitiveByteCache {

    private static final HashMap<String, byte[]> byteCache = new HashMap<>();
    private static final Set<String> nameSet = new HashSet<>();

    public static void removeCached(String name) {
        name = name.toLowerCase();
        nameSet.remove(name);
        byteCache.remove(name);
    }

    public static byte[] getCached(String name) {
        return byteCache.get(name.toLowerCase());
    }

    public static void markCached(String name) {
        nameSet.add(name.toLowerCase());
    }
}
