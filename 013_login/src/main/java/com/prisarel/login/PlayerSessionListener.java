package com.prisarel.login;

import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.event.PlayerDisconnectEvent;
import net.md_5.bungee.api.event.PostLoginEvent;
import net.md_5.bungee.event.EventHandler;

public class PlayerSessionListener implements PacketHandler {
   private final ProxyServer proxy;

   @EventHandler(
      priority = 127
   )
   public void onPlayerDisconnect(PlayerDisconnectEvent e) {
      // Bungee handlers run from the lowest priority to the highest. At 127 this runs last, so
      // earlier disconnect handlers still find the wrapper.
      PlayerLookup.wrappers.remove(e.getPlayer());
   }
   
   @EventHandler(
      priority = -128
   )
   public void onPostLogin(PostLoginEvent e) {
      ProxiedPlayer player = e.getPlayer();
      PlayerLookup.wrappers.put(player, PlayerLookup.create(this.proxy, player));
   }

   public PlayerSessionListener(ProxyServer proxy) {
      this.proxy = proxy;
   }
}
