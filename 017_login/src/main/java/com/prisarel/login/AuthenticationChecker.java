/*
 * Answers whether a player is authenticated by looking up the player's name in AuthCache, and both
 * overloads share that lookup.
 */
package com.prisarel.login;

import com.prisarel.login.bungee.AuthCache;
import net.md_5.bungee.api.connection.ProxiedPlayer;

public final class AuthenticationChecker {

  public boolean isAuthenticated(ProxiedPlayer player) {
    return AuthCache.isAuthenticated(player.getName());
  }

  public boolean isAuthenticated(String player) {
    return AuthCache.isAuthenticated(player);
  }
}
