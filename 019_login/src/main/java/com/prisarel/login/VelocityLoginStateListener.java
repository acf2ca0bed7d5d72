package com.prisarel.login;

import com.velocitypowered.api.event.PostOrder;
import com.velocitypowered.api.event.Subscribe;
import com.velocitypowered.api.event.connection.DisconnectEvent;
import com.velocitypowered.api.event.connection.LoginEvent;
import com.velocitypowered.api.proxy.Player;
import com.velocitypowered.api.proxy.ProxyServer;

import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public class VelocityLoginStateListener implements VelocityRegistrar {

   private final PlatformPlayer platform;
   private final ProxyServer server;

   /**
    * Runs first so the wrapper is in the map before later LoginEvent listeners look it up.
    */
   @Subscribe(order = PostOrder.FIRST)
   public void onLogin(LoginEvent event) {
      Player player = event.getPlayer();
      VelocityPlayerFactory.players.put(player, VelocityPlayerFactory.create(platform, server, player));
   }

   /**
    * Runs last so other disconnect listeners can still find the wrapper before it is removed.
    */
   @Subscribe(order = PostOrder.LAST)
   public void onDisconnect(DisconnectEvent event) {
      VelocityPlayerFactory.players.remove(event.getPlayer());
   }

}
