/*
 * Answers whether a player is authenticated by asking AuthCache with the player's name; the
 * ProxiedPlayer overload passes getName().
 */
package com.prisarel.login;

import com.prisarel.login.bungee.AuthCache;
import net.md_5.bungee.api.connection.ProxiedPlayer;

public final class AuthChecker5 {

    public boolean isAuthenticated(String playerName) {
        return AuthCache.isAuthenticated(playerName);
    }

    public boolean isAuthenticated(ProxiedPlayer player) {
        return AuthCache.isAuthenticated(player.getName());
    }
}
