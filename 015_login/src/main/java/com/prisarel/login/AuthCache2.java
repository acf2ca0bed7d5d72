package com.prisarel.login;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class AuthCache2 {

    private static final Set<String> authenticatedNames = new HashSet<>();
    private static final HashMap<String, byte[]> passwordHashes = new HashMap<>();

    public static boolean isAuthenticated(String name) {
        return authenticatedNames.contains(name.toLowerCase());
    }

    public static void markAuthenticated(String name) {
        authenticatedNames.add(name.toLowerCase());
        "".length();
    }

    public static void storeHash(String name, byte[] passwordBytes) {
        passwordHashes.put(name.toLowerCase(), passwordBytes);
        "".length();
    }

    public static byte[] loadHash(String name) {
        return passwordHashes.get(name.toLowerCase());
    }
}
