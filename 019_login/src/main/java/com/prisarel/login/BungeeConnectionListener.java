package com.prisarel.login;

import lombok.AllArgsConstructor;

import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.event.PlayerDisconnectEvent;
import net.md_5.bungee.api.event.PostLoginEvent;
import net.md_5.bungee.event.EventHandler;

@AllArgsConstructor
public class BungeeConnectionListener implements ListenerRegistrar {

  private final LoginPlugin2 pluginConfig;
  private final ProxyServer proxy;

  @EventHandler(priority = 127)
  public void onDisconnect(PlayerDisconnectEvent event) {
    SessionRegistry.sessions.remove(event.getPlayer());
  }

  @EventHandler(priority = -128)
  public void onPostLogin(PostLoginEvent event) {
    ProxiedPlayer player = event.getPlayer();
    SessionRegistry.sessions
        .put(player, SessionRegistry.createSession(pluginConfig, proxy, player));
  }
}
