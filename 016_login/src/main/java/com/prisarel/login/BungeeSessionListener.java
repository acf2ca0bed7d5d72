package com.prisarel.login;

import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.event.PlayerDisconnectEvent;
import net.md_5.bungee.api.event.PostLoginEvent;
import net.md_5.bungee.event.EventHandler;

public class BungeeSessionListener implements BungeeListenerRegistrar {
   private final ProxyServer proxy;

   @EventHandler(
           priority = 127
   )
   public void onPlayerDisconnect(PlayerDisconnectEvent event) {
      BungeePlayer.players.remove(event.getPlayer());
   }

   @EventHandler(
           priority = -128
   )
   public void onPostLogin(PostLoginEvent event) {
      ProxiedPlayer player = event.getPlayer();
      BungeePlayer.players.put(player, BungeePlayer.create(this.proxy, player));
   }

   public BungeeSessionListener(ProxyServer proxy) {
      this.proxy = proxy;
   }
}
