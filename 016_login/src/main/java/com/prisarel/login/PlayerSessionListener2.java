/*
 * Keeps BukkitPlayerAdapter.instances in step with online players. An adapter is added at login at
 * LOWEST priority, so it exists before higher-priority login handlers run, and removed at quit at
 * MONITOR priority, after the other quit handlers.
 */
package com.prisarel.login;

import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class PlayerSessionListener2 implements EventRegistrar6 {

    private final Server server;

    public PlayerSessionListener2(Server server) {
        this.server = server;
    }

    @EventHandler(priority = EventPriority.LOWEST)
    public void onPlayerLogin(PlayerLoginEvent event) {
        Player player = event.getPlayer();
        BukkitPlayerAdapter.instances.put(player, BukkitPlayerAdapter.create(server, player));
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void onPlayerQuit(PlayerQuitEvent event) {
        BukkitPlayerAdapter.instances.remove(event.getPlayer());
    }
}
