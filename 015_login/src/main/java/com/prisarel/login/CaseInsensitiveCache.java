package com.prisarel.login;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Stores names and byte data keyed by lowercased name, so lookups ignore case.
 */
public class CaseInsensitiveCache {

    /** Names stored in lowercase */
    private static final Set<String> authenticatedNames = new HashSet<>();

    /** Data keyed by lowercased name */
    private static final HashMap<String, byte[]> dataCache = new HashMap<>();

    /**
     * Stores data under the lowercased name.
     *
     * @param name The name.
     * @param data The data to store.
     */
    public static void store(String name, byte[] data) {
        dataCache.put(name.toLowerCase(), data);
    }

    /**
     * Adds the lowercased name to the name set.
     *
     * @param name The name to add.
     */
    public static void addName(String name) {
        authenticatedNames.add(name.toLowerCase());
    }

    /**
     * Retrieves the data stored under the lowercased name.
     *
     * @param name The name.
     * @return The data, or null if not found.
     */
    public static byte[] fetch(String name) {
        return dataCache.get(name.toLowerCase());
    }
}
