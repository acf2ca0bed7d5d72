/*
 * Keeps PlayerSender.senderCache in step with who is online: onJoin stores a sender built from the
 * auth service, the server and the player, and onQuit removes that entry.
 */
package com.prisarel.login;

import lombok.AllArgsConstructor;

import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

@AllArgsConstructor
public class PlayerSessionListener implements EventRegistrar6 {

  private final BukkitBootstrap authService;
  
  private final Server server;

  /**
   * MONITOR runs after all other priorities, so other quit handlers can still read the cache entry
   * before it is removed.
   */
  @EventHandler(priority = EventPriority.MONITOR)
  public void onQuit(PlayerQuitEvent event) {
    PlayerSender.senderCache.remove(event.getPlayer());
  }

  /**
   * LOWEST runs before other priorities, so later join handlers already find the player's sender
   * in the cache.
   */
  @EventHandler(priority = EventPriority.LOWEST)
  public void onJoin(PlayerJoinEvent event) {
    Player player = event.getPlayer();
    PlayerSender.senderCache.put(player, PlayerSender.create(authService, server, player));
  }
}
