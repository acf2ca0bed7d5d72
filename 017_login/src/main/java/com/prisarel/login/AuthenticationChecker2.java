package com.prisarel.login;

import com.prisarel.login.bungee.AuthCache;
import net.md_5.bungee.api.connection.ProxiedPlayer;

/**
 * Checks the authentication state of players.
 *
 * @see AuthCache
 */
public final class AuthenticationChecker2 {

    /**
     * @param player the player to check
     * @return true if the player is authenticated, false otherwise
     */
    public boolean isAuthenticated(ProxiedPlayer player) {
        // The lookup is by name, so this agrees with the nick overload for the same player.
        return AuthCache.isAuthenticated(player.getName());
    }

    /**
     * @param nick the nick of the player to check
     * @return true if the player is authenticated, false otherwise
     */
    public boolean isAuthenticated(String nick) {
        // This delegates to the shared static cache and holds no instance state, so any instance
        // gives the same answer.
        return AuthCache.isAuthenticated(nick);
    }

}
