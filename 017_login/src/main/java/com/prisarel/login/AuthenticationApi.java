/*
 * Reports whether a player is authenticated by asking AuthCache with a name; the ProxiedPlayer
 * overload passes the player's name.
 */
package com.prisarel.login;

import com.prisarel.login.bungee.AuthCache;
import net.md_5.bungee.api.connection.ProxiedPlayer;

public final class AuthenticationApi {

  public boolean isAuthenticated(String s) {
    return AuthCache.isAuthenticated(s);
  }

  public boolean isAuthenticated(ProxiedPlayer player) {
    return AuthCache.isAuthenticated(player.getName());
  }
}
