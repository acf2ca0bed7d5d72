/*
 * Keeps BukkitPlayerWrapper.instances in step with players, keyed by the Bukkit Player. A wrapper
 * is created and stored on login and removed on quit.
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
public class PlayerWrapperListener implements EventRegistrar6 {

    private final AbstractLoginPlugin settings;

    private final Server server;

    /**
     * MONITOR priority removes the wrapper only after other quit handlers have run.
     */
    @EventHandler(priority = EventPriority.MONITOR)
    public void onPlayerQuit(PlayerQuitEvent event) {
        BukkitPlayerWrapper.instances.remove(event.getPlayer());
    }

    /**
     * LOWEST priority stores the wrapper before higher-priority login handlers run.
     */
    @EventHandler(priority = EventPriority.LOWEST)
    public void onPlayerLogin(PlayerLoginEvent event) {
        Player player = event.getPlayer();
        BukkitPlayerWrapper.instances.put(player, BukkitPlayerWrapper.create(settings, server, player));
    }
}
