/*
 * Keeps ProxiedPlayerAdapter.instances in step with connected players: an adapter is created and
 * stored after login and removed on disconnect.
 */
package com.prisarel.login;

import lombok.RequiredArgsConstructor;

import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.event.PlayerDisconnectEvent;
import net.md_5.bungee.api.event.PostLoginEvent;
import net.md_5.bungee.event.EventHandler;

@RequiredArgsConstructor
public class LoginSessionListener implements BungeeListenerRegistrar {
  private final BungeeLoginBootstrap loginManager;
  private final ProxyServer proxy;

  /**
   * 127 is the largest byte priority, so the entry is removed after other disconnect handlers that
   * may still look it up.
   */
  @EventHandler(priority = 127)
  public void onPlayerDisconnect(PlayerDisconnectEvent event) {
    ProxiedPlayerAdapter.instances.remove(event.getPlayer());
  }

  /**
   * Priority -128 runs this before other post-login handlers, so they already find the adapter.
   */
  @EventHandler(priority = -128)
  public void onPostLogin(PostLoginEvent event) {
    ProxiedPlayer player = event.getPlayer();
    ProxiedPlayerAdapter.instances.put(player,
        ProxiedPlayerAdapter.create(loginManager, proxy, player));
  }
}
