/*
 * Keeps a wrapper in PlayerWrapper.playerCache for each player who is logging in or online, adding
 * it when login starts and removing it when login is denied or the player quits.
 */
package com.prisarel.login;

import lombok.RequiredArgsConstructor;

import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.event.player.PlayerQuitEvent;

@RequiredArgsConstructor
public class PlayerCacheListener implements PluginEventRegistrar {

  private final ServiceRegistry sessions;
  private final Server server;

  /**
   * LOWEST priority runs first, so later login listeners already find this player's wrapper.
   */
  @EventHandler(priority = EventPriority.LOWEST)
  public void onPlayerLogin(PlayerLoginEvent e) {
    Player player = e.getPlayer();
    PlayerWrapper.playerCache.put(player, PlayerWrapper.create(sessions, server, player));
  }

  /**
   * MONITOR priority runs last, so this result is final, and a denied player's wrapper is removed
   * here.
   */
  @EventHandler(priority = EventPriority.MONITOR)
  private void onPlayerLoginResult(PlayerLoginEvent e) {
    if (e.getResult() != PlayerLoginEvent.Result.ALLOWED) {
      PlayerWrapper.playerCache.remove(e.getPlayer());
    }
  }

  @EventHandler(priority = EventPriority.MONITOR)
  public void onPlayerQuit(PlayerQuitEvent e) {
    PlayerWrapper.playerCache.remove(e.getPlayer());
  }
}
