package com.prisarel.login;

import com.prisarel.login.bungee.AuthCache;
import net.md_5.bungee.api.connection.ProxiedPlayer;

/**
 * <p>Checks whether players are authenticated.</p>
 */
public final class AuthChecker4 {

    /**
     * <p>Looks up the auth state of a player by name.</p>
     *
     * @param playerName target player name
     * @return {@code true} when the player is currently marked authenticated
     */
    public boolean isAuthenticated(String playerName) {
        return AuthCache.isAuthenticated(playerName);
    }

    /**
     * <p>Returns {@code true} when the player is currently marked as authenticated.</p>
     *
     * @param player target proxied player
     * @return {@code true} when the player is authenticated
     */
    public boolean isAuthenticated(ProxiedPlayer player) {
        return AuthCache.isAuthenticated(player.getName());
    }
}
