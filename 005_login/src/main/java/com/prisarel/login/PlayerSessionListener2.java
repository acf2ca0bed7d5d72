/*
 * Keeps a static per-player wrapper cache in step with sessions. The lowest-priority join handler
 * stores the wrapper before other join handlers run, and the monitor-priority quit handler removes
 * it only after the other quit handlers have finished.
 */
package com.prisarel.login;

import lombok.RequiredArgsConstructor;

import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

@RequiredArgsConstructor
public class PlayerSessionListener2 implements PluginModule {

    private final ServiceRegistry settings;
    private final Server server;

    @EventHandler(priority = EventPriority.MONITOR)
    public void onPlayerQuit(PlayerQuitEvent event) {
        Player player = event.getPlayer();
        PlayerWrapper.playerCache.remove(player);
    }

    @EventHandler(priority = EventPriority.LOWEST)
    public void onPlayerJoin(PlayerJoinEvent event) {
        Player player = event.getPlayer();
        // A rejoin under the same Player key replaces any earlier wrapper, because put overwrites
        // the existing entry.
        PlayerWrapper.playerCache.put(player, PlayerWrapper.create(settings, server, player));
    }
}
