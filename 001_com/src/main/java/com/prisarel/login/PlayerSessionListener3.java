package com.prisarel.login;

import lombok.AllArgsConstructor;

import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

@AllArgsConstructor
public class PlayerSessionListener3 implements ListenerRegistrar {

    private final BasePlugin plugin;
    private final Server server;

    /**
     * LOWEST runs first, so the sender is cached before any other join handler looks it up.
     */
    @EventHandler(priority = EventPriority.LOWEST)
    public void onPlayerJoin(PlayerJoinEvent event) {
        Player player = event.getPlayer();
        PlayerSender.playerCache.put(player, PlayerSender.create(plugin, server, player));
    }

    /**
     * MONITOR runs last, so every other quit handler can still read the entry before it is
     * removed.
     */
    @EventHandler(priority = EventPriority.MONITOR)
    public void onPlayerQuit(PlayerQuitEvent event) {
        PlayerSender.playerCache.remove(event.getPlayer());
    }
}
