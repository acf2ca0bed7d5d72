/*
 * Keeps PlayerResolver.sessions in step with Velocity connections: a session is created and stored
 * when a player logs in and removed when that player disconnects.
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
public class LoginListener4 implements VelocityListener {
   private final ProxyServer proxy;

   /**
    * LAST order lets other disconnect handlers still read the session before it is dropped.
    */
   @Subscribe(
      order = PostOrder.LAST
   )
   public void onDisconnect(DisconnectEvent e) {
      PlayerResolver.sessions.remove(e.getPlayer());
   }

   /**
    * FIRST order stores the session before other login handlers run, so they can already find it.
    */
   @Subscribe(
      order = PostOrder.FIRST
   )
   public void onLogin(LoginEvent e) {
      Player player = e.getPlayer();
      PlayerResolver.sessions.put(player, PlayerResolver.create(this.proxy, player));
   }
}
