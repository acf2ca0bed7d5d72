package com.prisarel.login;

import com.prisarel.login.bungee.AuthCache;

import net.md_5.bungee.api.connection.ProxiedPlayer;

public final class BungeeAuthChecker2 {

    /**
     * Used to check whether a player is authenticated.
     * @param player to be checked
     * @return true if player is authenticated
     */
    public boolean isAuthenticated(ProxiedPlayer player) {
        // The lookup is by name only, so connections sharing a name share one result.
        return AuthCache.isAuthenticated(player.getName());
    }

}
