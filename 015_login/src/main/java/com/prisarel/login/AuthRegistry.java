/*
 * Records and checks authenticated names case-insensitively: each name is lowercased before it is
 * added to, or looked up in, the shared set held by AuthStorage.
 */
package com.prisarel.login;

import java.util.HashMap;
import java.util.Set;

public class AuthRegistry {

    private static HashMap<String, byte[]> dataCache;
    private static Set<String> authenticatedNames;

    public static boolean isAuthenticated(String name) {
        return AuthStorage.authenticatedNames.contains(name.toLowerCase());
    }

    public static void markAuthenticated(String name) {
        AuthStorage.authenticatedNames.add(name.toLowerCase());
    }

}
