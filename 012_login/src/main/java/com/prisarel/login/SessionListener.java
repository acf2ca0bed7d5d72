/*
 * Keeps BukkitPlayerSender.sessions keyed by player. An entry is created when a player logs in and
 * removed when the player quits.
 */
package com.prisarel.login;

import lombok.RequiredArgsConstructor;

import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.event.player.PlayerQuitEvent;

@RequiredArgsConstructor public class SessionListener implements EventRegistrar6 {

    private final AbstractPluginLoader config;
    private final Server server;

    /**
     * LOWEST runs before other handlers of this event, so the session already exists when they
     * run. put replaces any earlier entry for the same player.
     */
    @EventHandler(priority = EventPriority.LOWEST)
    public void onLogin(PlayerLoginEvent event) {
        Player player = event.getPlayer();
        BukkitPlayerSender.sessions.put(player, BukkitPlayerSender.create(config, server, player));
    }

    /**
     * MONITOR runs after the other quit handlers, so they can still read the session.
     */
    @EventHandler(priority = EventPriority.MONITOR)
    public void onQuit(PlayerQuitEvent event) {
        BukkitPlayerSender.sessions.remove(event.getPlayer());
    }

}
