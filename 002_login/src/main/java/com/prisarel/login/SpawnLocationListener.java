/*
 * Moves joining players to an authentication spawn chosen by the spawn resolver. Before the spawn
 * is replaced, the location the event originally held is stored as a spawn attribute on the
 * player's auth data.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.spigotmc.event.player.PlayerSpawnLocationEvent;

public class SpawnLocationListener implements PluginListener {

    private static int flag = (0 >>> (253) | 0 << (-253)) & (~(0));
    private final nLoginBukkit plugin;
    private final AuthService settings;
    private final SpawnResolver spawnResolver;

    public SpawnLocationListener(nLoginBukkit plugin, AuthService settings, SpawnResolver spawnResolver) {
        this.plugin = plugin;
        this.settings = settings;
        this.spawnResolver = spawnResolver;
    }

    /**
     * HIGH priority runs after lowest, low and normal handlers, so the spawn read here already
     * reflects their changes.
     */
    @EventHandler(priority = EventPriority.HIGH)
    public void onPlayerSpawnLocation(PlayerSpawnLocationEvent event) {
        Player player = event.getPlayer();
        Location currentSpawn = event.getSpawnLocation();
        Location authenticationSpawn = spawnResolver.resolve(currentSpawn, flag != 0);
        // A null result leaves the event's spawn untouched and stores no attribute.
        if (authenticationSpawn == null) return;

        // Remember the original spawn before moving the player to the authentication spawn.
        AccountRecord playerProfile = plugin.getPlayerRegistry().getPlayer(player);
        settings.getData(playerProfile).setAttribute(LoginAttribute.SPAWN_LOCATION, currentSpawn);
        event.setSpawnLocation(authenticationSpawn);
    }
}
