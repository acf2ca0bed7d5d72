/*
 * Static name registry keyed case-insensitively: both adding and lookup lowercase with the default
 * locale, so "Config" and "config" match.
 */
package com.prisarel.login;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class ResourceRegistry {

    private static final Set<String> names = new HashSet<>();
    private static final HashMap<String, byte[]> contents = new HashMap<>();

    public static void addName(String name) {
        names.add(name.toLowerCase());
    }

    /**
     * Returns null for absent names; a null name throws NullPointerException.
     */
    public static byte[] getContent(String name) {
        return contents.get(name.toLowerCase());
    }
}
