/*
 * Maintains BukkitPlayerSender.instances keyed by player. A sender is created and stored when the
 * player logs in, and its entry is removed when the player quits.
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
public class PlayerSessionListener implements EventRegistrar6 {

    private final NLoginPluginBase config;
    private final Server server;

    @EventHandler(priority = EventPriority.LOWEST)
    public void onPlayerLogin(PlayerLoginEvent event) {
        Player player = event.getPlayer();
        // At lowest priority the sender is stored before handlers at later priorities see the
        // login.
        BukkitPlayerSender.instances.put(player, BukkitPlayerSender.createSender(config, server, player));
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void onPlayerQuit(PlayerQuitEvent event) {
        // At monitor priority the entry is removed only after every other quit handler has run.
        BukkitPlayerSender.instances.remove(event.getPlayer());
    }

}
