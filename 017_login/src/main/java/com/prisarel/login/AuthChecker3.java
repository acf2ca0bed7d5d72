/*
 * Reports whether a player or a name is authenticated by passing the name to AuthCache's static
 * lookup.
 */
package com.prisarel.login;

import com.prisarel.login.bungee.AuthCache;
import net.md_5.bungee.api.connection.ProxiedPlayer;

public final class AuthChecker3 {

    public AuthChecker3() {
    }

    public boolean isAuthenticated(ProxiedPlayer player) {
        return AuthCache.isAuthenticated(player.getName());
    }

    public boolean isAuthenticated(String name) {
        return AuthCache.isAuthenticated(name);
    }
}
