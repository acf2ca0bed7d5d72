/*
 * Keeps each player's authentication state and raw session bytes in static collections keyed by
 * the lower-cased player name, so lookups ignore case.
 */
package com.prisarel.login;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class AuthSessionCache {
    private static final Set<String> authenticatedPlayers = new HashSet<>();
    private static final HashMap<String, byte[]> sessionData = new HashMap<>();

    public static void removePlayer(String playerName) {
        // Both collections use the same lower-cased key, so one call clears the player from each.
        // A null name throws NullPointerException.
        String normalizedName = playerName.toLowerCase();
        authenticatedPlayers.remove(normalizedName);
        sessionData.remove(normalizedName);
    }

    public static boolean isAuthenticated(String playerName) {
        return authenticatedPlayers.contains(playerName.toLowerCase());
    }

    public static void putSessionData(String playerName, byte[] data) {
        // The array is stored by reference, so later changes by the caller show through
        // getSessionData.
        sessionData.put(playerName.toLowerCase(), data);
    }

    public static byte[] getSessionData(String playerName) {
        return sessionData.get(playerName.toLowerCase());
    }
}
