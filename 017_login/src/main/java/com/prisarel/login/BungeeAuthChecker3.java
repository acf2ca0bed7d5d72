/*
 * Reports whether a player name is authenticated by asking AuthCache; the ProxiedPlayer overload
 * checks that player's name.
 */
package com.prisarel.login;

import com.prisarel.login.bungee.AuthCache;

import net.md_5.bungee.api.connection.ProxiedPlayer;

public final class BungeeAuthChecker3 {
    public boolean isAuthenticated(String name) {
        return AuthCache.isAuthenticated(name);
    }

    public boolean isAuthenticated(ProxiedPlayer player) {
        return AuthCache.isAuthenticated(player.getName());
    }
}
