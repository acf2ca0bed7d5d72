/*
 * Checks each player login that is still allowed, before other handlers of the same event run. It
 * looks up a cached connection by the player's name, address and raw address, and runs that
 * connection's disconnect action if it has one.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.PlayerConnection;
import com.prisarel.login.bukkit.nLoginBukkit;

import java.net.InetAddress;

import lombok.RequiredArgsConstructor;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.player.AsyncPlayerPreLoginEvent;

@RequiredArgsConstructor
public class PreLoginListener implements PluginModule {

  private final nLoginBukkit plugin;

  @EventHandler(priority = EventPriority.LOWEST)
  public void onPlayerPreLogin(AsyncPlayerPreLoginEvent event) {
    // Logins that an earlier handler already refused are skipped without a lookup.
    if (event.getLoginResult() != AsyncPlayerPreLoginEvent.Result.ALLOWED) {
      return;
    }

    InetAddress address = event.getAddress();
    InetAddress rawAddress;
    // On servers without getRawAddress, the lookup gets null as the raw address.
    try {
      rawAddress = event.getRawAddress();
    } catch (NoSuchMethodError ignored) {
      // getRawAddress may not exist on this server
      rawAddress = null;
    }

    String name = event.getName();
    PlayerConnection eventKeyHolder = PlayerConnection.findCached(name, address, rawAddress);
    // If nothing is cached, or the cached entry has no action, the login goes on unchanged.
    if (eventKeyHolder != null) {
      if (eventKeyHolder.disconnectAction != null) {
        eventKeyHolder.disconnectAction.run();
      }
    }
  }
}
