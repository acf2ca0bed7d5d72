/*
 * At HIGH priority on each spawn-location event, asks the plugin's login management for a
 * replacement location. The spawn is redirected only when that location's world is loaded on the
 * server, and the original spawn is first stored in the player's account. When
 * resolveSpawnLocation returns null, the event is left unchanged.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;
import com.prisarel.login.ncore.bukkit.events.AbstractPluginListener;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.spigotmc.event.player.PlayerSpawnLocationEvent;

public class SpawnLocationListener extends AbstractPluginListener<nLoginBukkit> {
    @EventHandler(priority=EventPriority.HIGH)
    public void onPlayerSpawnLocation(PlayerSpawnLocationEvent playerSpawnLocationEvent) {
        Player player = playerSpawnLocationEvent.getPlayer();
        Location location = playerSpawnLocationEvent.getSpawnLocation();
        Location location2 = this.plugin.getLoginManagement().resolveSpawnLocation(location);
        if (location2 != null) {
            World world = location2.getWorld();
            // A replacement with no world, or with a world the server cannot find by name, leaves
            // both the event and the account untouched.
            if (world == null || Bukkit.getServer().getWorld(world.getName()) == null) {
                return;
            }
            // remember the original spawn point before moving the player
            Account account = SessionManager.getAccount(player.getName());
            // The value stored is the event's original location, serialized before
            // setSpawnLocation replaces it.
            account.set(AccessLevel.SPAWN_LOCATION, OnlinePlayers.serialize(location));
            playerSpawnLocationEvent.setSpawnLocation(location2);
        }
    }

    public SpawnLocationListener() {
    }
}
