package com.prisarel.login;

import lombok.RequiredArgsConstructor;

import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.event.player.PlayerQuitEvent;

/**
 * Keeps PlayerAdapter.adapterCache in step with players: an adapter is built and stored at login
 * and removed at quit.
 */
@RequiredArgsConstructor
public class LoginListener2 implements EventRegistrar6 {

    private final LoginPlugin2 plugin;
    private final Server server;
    
    /**
     * MONITOR runs last, so other quit handlers can still read the cached adapter before it is
     * removed.
     */
    @EventHandler(priority = EventPriority.MONITOR)
    public void onPlayerQuit(PlayerQuitEvent event) {
        PlayerAdapter.adapterCache.remove(event.getPlayer());
    }

    /**
     * LOWEST runs first, so handlers at later priorities already find this player's adapter in the
     * cache.
     */
    @EventHandler(priority = EventPriority.LOWEST)
    public void onPlayerLogin(PlayerLoginEvent event) {
        Player player = event.getPlayer();
        PlayerAdapter.adapterCache.put(player, PlayerAdapter.create(plugin, server, player));
    }
}
