/*
 * Keeps BukkitPlayerSender.instances in step with online players. Each player gets a sender entry
 * when logging in and loses it on quit.
 */
package com.prisarel.login;

import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class LoginListener implements EventRegistrar6 {

    private final Server server;

    /**
     * LOWEST runs before other handlers, so the entry exists early; it is stored even if a later
     * handler disallows the login.
     */
    @EventHandler(priority = EventPriority.LOWEST)
    public void onPlayerLogin(PlayerLoginEvent event) {
        Player player = event.getPlayer();
        BukkitPlayerSender.instances.put(player, BukkitPlayerSender.fromPlayer(server, player));
    }

    /**
     * MONITOR runs last, so other quit handlers can still read the entry before it is removed.
     */
    @EventHandler(priority = EventPriority.MONITOR)
    public void onPlayerQuit(PlayerQuitEvent event) {
        BukkitPlayerSender.instances.remove(event.getPlayer());
    }

    public LoginListener(Server server) {
        this.server = server;
    }

}
