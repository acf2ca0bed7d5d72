package com.prisarel.login;

import lombok.RequiredArgsConstructor;

import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

@RequiredArgsConstructor
public class PlayerWrapperCacheListener implements BukkitListenerRegistrar {

    private final nLogin plugin;
    private final Server server;

    @EventHandler(priority = EventPriority.MONITOR)
    public void onQuit(PlayerQuitEvent event) {
        // Drops the cached wrapper under the lowercased name; MONITOR priority runs this after all
        // other quit handlers, so they still find the entry.
        AbstractPlayer.players.remove(event.getPlayer().getName().toLowerCase());
    }

    @EventHandler(priority = EventPriority.LOWEST)
    public void onJoin(PlayerJoinEvent event) {
        Player player = event.getPlayer();
        // LOWEST priority runs this before other join handlers, so the player's wrapper is already
        // cached when they see the join.
        BukkitAuthPlayer.getOrCreate(server, player);
    }
}
