/*
 * Keeps PlayerSessions.sessions in step with proxy connections: one session is created and stored
 * per player on login and removed on disconnect. PostOrder.FIRST creates the session before login
 * handlers with later orders run, and PostOrder.LAST keeps it until disconnect handlers with
 * earlier orders have finished.
 */
package com.prisarel.login;

import com.velocitypowered.api.event.PostOrder;
import com.velocitypowered.api.event.Subscribe;
import com.velocitypowered.api.event.connection.DisconnectEvent;
import com.velocitypowered.api.event.connection.LoginEvent;
import com.velocitypowered.api.proxy.Player;
import com.velocitypowered.api.proxy.ProxyServer;

import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public class VelocitySessionListener implements VelocityListenerRegistrar {

  private final VelocityLoginBootstrap config;
  private final ProxyServer proxy;

  @Subscribe(order = PostOrder.FIRST)
  public void onLogin(LoginEvent event) {
    Player player = event.getPlayer();
    // put replaces any session already stored for the same Player key.
    PlayerSessions.sessions.put(player, PlayerSessions.createSession(config, proxy, player));
  }

  @Subscribe(order = PostOrder.LAST)
  public void onDisconnect(DisconnectEvent event) {
    PlayerSessions.sessions.remove(event.getPlayer());
  }
}
