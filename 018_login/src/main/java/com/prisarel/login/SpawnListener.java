/*
 * Replaces a joining player's spawn location when the spawn handler returns one, first sending the
 * original location to the player's session.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

import lombok.AllArgsConstructor;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.spigotmc.event.player.PlayerSpawnLocationEvent;

@AllArgsConstructor
public class SpawnListener implements EventRegistrar6 {

    private static final boolean LOG = false;

    private final nLoginBukkit plugin;
    private final SessionManager sessionManager;
    private final PlayerSpawnHandler spawnHandler;

    @EventHandler(priority = EventPriority.HIGH)
    public void onPlayerSpawn(PlayerSpawnLocationEvent event) {
        Player player = event.getPlayer();
        Location location = event.getSpawnLocation();
        // A null result leaves the event untouched and sends nothing; LOG is a constant false
        // passed to the handler.
        Location to = this.spawnHandler.getSpawnLocation(location, LOG);
        if (to != null) {
            RemoteSession session = plugin.getSessionManager().getSession(player);
            // The session comes from the plugin's session manager but is checked by the injected
            // one; the message carries the original location, read before setSpawnLocation changes
            // it.
            sessionManager.requireSession(session).send(MessageKey.SPAWN_LOCATION, location);
            event.setSpawnLocation(to);
        }
    }

}
