package com.prisarel.login.api;

import com.prisarel.login.api.internal.nLoginInternalBungee;
import com.prisarel.login.AuthCache;

import net.md_5.bungee.api.connection.ProxiedPlayer;

public final class nLoginBungeeAPI {
    private nLoginInternalBungee internal;

    /**
     * The running plugin hands the API its internal side at startup ({@code nLoginInternalBungeeImpl}).
     */
    public void init(nLoginInternalBungee internal) {
        this.internal = internal;
    }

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
