/*
 * Keeps one adapter per online player in the shared PlayerAdapter cache, built and stored on join
 * and removed on quit.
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

    private final LoginPlugin2 plugin;
    private final Server server;

    /**
     * LOWEST runs first, so the adapter is cached before other join handlers need it.
     */
    @EventHandler(priority = EventPriority.LOWEST)
    public void onPlayerJoin(PlayerJoinEvent event) {
        Player player = event.getPlayer();
        PlayerAdapter.adapterCache.put(player, PlayerAdapter.create(plugin, server, player));
    }

    /**
     * MONITOR runs last, so quit handlers at other priorities still find the adapter.
     */
    @EventHandler(priority = EventPriority.MONITOR)
    public void onPlayerQuit(PlayerQuitEvent event) {
        PlayerAdapter.adapterCache.remove(event.getPlayer());
    }
}
