/*
 * Answers whether the named player is authenticated by asking AuthCache directly.
 */
package com.prisarel.login;

import com.prisarel.login.bungee.AuthCache;

public final class AuthBridge {
    public boolean isAuthenticated(String playerName) {
        return AuthCache.isAuthenticated(playerName);
    }
}
