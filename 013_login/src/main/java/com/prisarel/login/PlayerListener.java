/*
 * Keeps BukkitPlayerAdapter.adapters in step with online players. An adapter is added when a
 * player logs in and removed when they quit.
 */
package com.prisarel.login;

import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class PlayerListener implements EventListener {

  private final Server server;

  public PlayerListener(Server server) {
    this.server = server;
  }

  /**
   * MONITOR runs after all other priorities, so other quit handlers can still find the adapter.
   */
  @EventHandler(priority = EventPriority.MONITOR)
  public void onPlayerQuit(PlayerQuitEvent event) {
    BukkitPlayerAdapter.adapters.remove(event.getPlayer());
  }

  /**
   * LOWEST runs first, so the adapter already exists when later login handlers run. It is stored
   * even if a later handler denies the login.
   */
  @EventHandler(priority = EventPriority.LOWEST)
  public void onPlayerLogin(final PlayerLoginEvent event) {
    Player player = event.getPlayer();
    BukkitPlayerAdapter.adapters.put(player, BukkitPlayerAdapter.create(server, player));
  }
}
