/*
 * Keeps EntityFactory.playerCache in step with players: login stores the object that
 * EntityFactory.create builds for the player, and quit removes it.
 */
package com.prisarel.login;

import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class LoginListener2 implements EventRegistrar6 {
    private final Server server;

    /**
     * MONITOR runs last, so other quit handlers can still read the entry.
     */
    @EventHandler(priority = EventPriority.MONITOR)
    public void onPlayerQuit(PlayerQuitEvent event) {
        Player player = event.getPlayer();
        EntityFactory.playerCache.remove(player);
    }

    /**
     * LOWEST runs first, so later login handlers find the entry; it is stored whatever the login
     * result turns out to be.
     */
    @EventHandler(priority = EventPriority.LOWEST)
    public void onPlayerLogin(PlayerLoginEvent event) {
        Player player = event.getPlayer();
        EntityFactory.playerCache.put(player, EntityFactory.create(server, player));
    }

    public LoginListener2(Server server) {
        this.server = server;
    }
}
