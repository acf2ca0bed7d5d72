/*
 * Tracks proxy players' sessions. Post-login passes the player to BungeeSender.get at the lowest
 * priority, and disconnect removes the player's lowercased name from BungeeSender.players at the
 * highest priority.
 */
package com.prisarel.login;

import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.event.PlayerDisconnectEvent;
import net.md_5.bungee.api.event.PostLoginEvent;
import net.md_5.bungee.event.EventHandler;

public class BungeeSessionListener implements BungeeListenerRegistrar {
   private final ProxyServer proxy;

   /**
    * Handlers run in ascending priority, so this runs last and earlier disconnect handlers still
    * see the entry.
    */
   @EventHandler(
           priority = 127
   )
   public void onPlayerDisconnect(PlayerDisconnectEvent event) {
      BungeeSender.players.remove(event.getPlayer().getName().toLowerCase());
   }

   @EventHandler(
           priority = -128
   )
   public void onPostLogin(PostLoginEvent event) {
      ProxiedPlayer player = event.getPlayer();
      BungeeSender.get(this.proxy, player);
   }

   public BungeeSessionListener(ProxyServer proxy) {
      this.proxy = proxy;
   }
}
