/*
 * Swaps a joining player's spawn point for one the limbo handler resolves, first saving the
 * original spawn in that player's session entry under SPAWN_LOCATION.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.spigotmc.event.player.PlayerSpawnLocationEvent;

public class SpawnLocationListener implements EventRegistrar6 {

    private final nLoginBukkit plugin;
    private final AccountService session;
    private final LimboPlayerHandler handler;

    public SpawnLocationListener(nLoginBukkit plugin, AccountService session, LimboPlayerHandler handler) {
        this.plugin = plugin;
        this.session = session;
        this.handler = handler;
    }

    /**
     * HIGH runs after LOW and NORMAL listeners, so the spawn location read here includes their
     * changes.
     */
    @EventHandler(priority = EventPriority.HIGH)
    public void onPlayerSpawnLocation(PlayerSpawnLocationEvent e) {
        Player player = e.getPlayer();
        Location oldLocation = e.getSpawnLocation();
        Location newLocation = handler.resolveLocation(oldLocation, false);
        // Null means no redirect, so the event is left as is and nothing is stored.
        if (newLocation == null) return;
        AuthPlayer authPlayer = plugin.getPlayerManager().getProfile(player);
        LiteralStrings entry = session.requireEntry(authPlayer);
        // remember the original spawn location before redirecting the player
        entry.put(MessageKey.SPAWN_LOCATION, oldLocation);
        e.setSpawnLocation(newLocation);
    }
}
