/*
 * Redirects a joining player's spawn point to a location that ServerBridge chooses from the
 * event's own spawn point. Before redirecting, it stores the original point on the player's login
 * data under SPAWN_LOCATION. When the resolver returns null, the event keeps its spawn point and
 * nothing is stored.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.spigotmc.event.player.PlayerSpawnLocationEvent;

public class SpawnLocationListener implements PluginEventRegistrar {

  private final nLoginBukkit plugin;
  private final LoginPlayerMap teleporter;
  private final ServerBridge spawnResolver;
  /**
   * Both shifts of 0 give 0, and masking with ~0 keeps 0, so the flag is 0 and the resolver always
   * receives false.
   */
  private static int defaultFlag = (0 >>> 245 | 0 << -245) & ~0;

  public SpawnLocationListener(nLoginBukkit plugin, LoginPlayerMap teleporter,
      ServerBridge spawnResolver) {
    this.plugin = plugin;
    this.teleporter = teleporter;
    this.spawnResolver = spawnResolver;
  }

  /**
   * HIGH priority runs after LOW and NORMAL handlers, so this redirect overrides theirs, while
   * HIGHEST and MONITOR handlers still see it.
   */
  @EventHandler(priority = EventPriority.HIGH)
  public void onPlayerSpawnLocation(PlayerSpawnLocationEvent event) {
    Player player = event.getPlayer();
    Location playerLocation = event.getSpawnLocation();
    Location spawnLocation = this.spawnResolver.findSpawnLocation(playerLocation,
        defaultFlag != 0);
    // A null result means no redirect, so neither the event nor the login data changes.
    if (spawnLocation != null) {
      PlatformPlayer loginPlayer = this.plugin.getPlayerManager().getPlayer(player);
      // Remember the original spawn location before redirecting the player.
      this.teleporter.getData(loginPlayer).setAttribute(AttributeKey2.SPAWN_LOCATION, playerLocation);
      event.setSpawnLocation(spawnLocation);
    }
  }
}
