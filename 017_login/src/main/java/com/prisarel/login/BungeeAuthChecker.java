/*
 * Reports whether a BungeeCord proxied player, or a bare name, is authenticated, by asking
 * AuthCache with that name. Both overloads give one answer per name.
 */
package com.prisarel.login;

import com.prisarel.login.bungee.AuthCache;
import net.md_5.bungee.api.connection.ProxiedPlayer;

public final class BungeeAuthChecker {

    public boolean isAuthenticated(ProxiedPlayer player) {
        return AuthCache.isAuthenticated(player.getName());
    }

    public boolean isAuthenticated(String name) {
        return AuthCache.isAuthenticated(name);
    }

}
