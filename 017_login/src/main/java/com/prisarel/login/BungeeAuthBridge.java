/*
 * Reports whether a proxy player is authenticated by asking AuthCache, keyed by player name.
 */
package com.prisarel.login;

import com.prisarel.login.bungee.AuthCache;

import net.md_5.bungee.api.connection.ProxiedPlayer;

public final class BungeeAuthBridge {

    public boolean isAuthenticated(String player) {
        return AuthCache.isAuthenticated(player);
    }

    public boolean isAuthenticated(ProxiedPlayer player) {
        // Uses only the player's name, so both overloads give the same answer for the same name.
        return AuthCache.isAuthenticated(player.getName());
    }
}
