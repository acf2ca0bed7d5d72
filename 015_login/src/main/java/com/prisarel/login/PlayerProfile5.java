/*
 * Holds a player name with its ProfileData and declares no methods.
 */
package com.prisarel.login;

public final class PlayerProfile5 {
    private String playerName;
    private ProfileData data;
}
