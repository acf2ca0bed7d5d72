/*
 * Keys both collections by the lowercased name, so lookups ignore case; add records a name only in
 * the set, getBytes reads only the map, and remove clears the name from both.
 */
package com.prisarel.login;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class ByteCache2 {

    private static final Set<String> names = new HashSet<>();
    private static final HashMap<String, byte[]> bytes = new HashMap<>();

    public static void add(String name) {
        names.add(name.toLowerCase());
    }

    public static byte[] getBytes(String name) {
        return bytes.get(name.toLowerCase());
    }

    public static void remove(String name) {
        String compiledName = name.toLowerCase();
        names.remove(compiledName);
        bytes.remove(compiledName);
    }
}
