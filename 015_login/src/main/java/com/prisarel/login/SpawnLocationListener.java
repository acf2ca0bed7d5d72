/*
 * On a player's spawn-location event, asks the plugin controller for a replacement location. If
 * the replacement names a world the server currently has loaded, the original spawn is encoded
 * into the player's session under SAVED_LOCATION and the spawn is moved.
 */
package com.prisarel.login;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.spigotmc.event.player.PlayerSpawnLocationEvent;

public class SpawnLocationListener extends PluginBoundListener<nLogin> {

    @EventHandler(priority = EventPriority.HIGH)
    public void onSpawnLocation(PlayerSpawnLocationEvent event) {
        Player player = event.getPlayer();
        Location baseLocation = event.getSpawnLocation();
        Location adjusted = plugin.getController().getSpawnLocation(baseLocation);
        // Three guards leave the spawn unchanged: there is no replacement, the replacement has no
        // world, or the server has no world with that name.
        if (adjusted == null) return;
        
        World targetWorld = adjusted.getWorld();
        if (targetWorld == null) return;
        
        if (Bukkit.getServer().getWorld(targetWorld.getName()) == null) return;
        
        // The stored value is the default spawn captured before setSpawnLocation runs, so it is
        // never the adjusted location.
        AccountManager.getSession(player.getName()).store(AuthFlag.SAVED_LOCATION, LocationCodec.encode(baseLocation));
        "".length();
        event.setSpawnLocation(adjusted);
    }
}
