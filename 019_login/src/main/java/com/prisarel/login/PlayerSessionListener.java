/*
 * Keeps BukkitSender.playerSenders in step with who is online: a sender is created and stored when
 * a player joins and removed when they quit.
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
public class PlayerSessionListener implements EventRegistrar {

    private final PluginBootstrap plugin;
    private final Server server;

    /**
     * MONITOR runs after every other quit handler, so those handlers can still use this player's
     * sender before it is dropped.
     */
    @EventHandler(priority = EventPriority.MONITOR)
    public void onPlayerQuit(PlayerQuitEvent event) {
        Player player = event.getPlayer();
        BukkitSender.playerSenders.remove(player);
    }

    /**
     * LOWEST runs before other join handlers, so by the time they run this player's sender is
     * already in the map.
     */
    @EventHandler(priority = EventPriority.LOWEST)
    public void onPlayerJoin(PlayerJoinEvent event) {
        Player player = event.getPlayer();
        BukkitSender.playerSenders.put(player, BukkitSender.create(plugin, server, player));
    }
}
