package com.prisarel.login.api;

import com.prisarel.login.bungee.AuthCache;

import net.md_5.bungee.api.connection.ProxiedPlayer;

public final class nLoginBungeeAPI {

    /**
     * Both overloads check authentication by player name only.
     */
    public boolean isAuthenticated(ProxiedPlayer player) {
        return AuthCache.isAuthenticated(player.getName());
    }

    public boolean isAuthenticated(String playerName) {
        return AuthCache.isAuthenticated(playerName);
    }

}
