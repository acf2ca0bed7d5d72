/*
 * Keeps one handle per online player in the shared static map PlayerHandleFactory.sessions. The
 * handle is created on join and removed on quit. Lombok generates a constructor that takes the two
 * final fields, and both are passed to PlayerHandleFactory.create.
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
public class LoginListener4 implements ListenerRegistrar {

    private final AbstractLoaderPlugin settings;
    private final Server server;

    /**
     * MONITOR priority runs this after the other quit handlers, so they can still find the
     * player's handle before it is removed.
     */
    @EventHandler(priority = EventPriority.MONITOR)
    public void onPlayerQuit(PlayerQuitEvent event) {
        PlayerHandleFactory.sessions.remove(event.getPlayer());
    }

    /**
     * LOWEST priority runs first, so the handle is already in the map when later join handlers
     * look it up.
     */
    @EventHandler(priority = EventPriority.LOWEST)
    public void onPlayerJoin(PlayerJoinEvent event) {
        Player player = event.getPlayer();
        PlayerHandleFactory.sessions.put(player, PlayerHandleFactory.create(settings, server, player));
    }
}
