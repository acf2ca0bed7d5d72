/*
 * Keeps one entry per player in PlayerSender.senderCache, keyed by the Player object: it is
 * created when the player logs in and removed when they quit.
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
public class LoginEventListener implements EventRegistrar6 {

    private final LoginPlugin plugin;
    private final Server server;

    /**
     * LOWEST priority runs this before other login listeners, so the cached sender already exists
     * when they run.
     */
    @EventHandler(priority = EventPriority.LOWEST)
    public void onPlayerLogin(PlayerLoginEvent event) {
        Player player = event.getPlayer();
        PlayerSender.senderCache.put(player, PlayerSender.create(plugin, server, player));
    }

    /**
     * MONITOR priority runs after other quit handlers, so they can still use the cached sender
     * before it is removed.
     */
    @EventHandler(priority = EventPriority.MONITOR)
    public void onPlayerQuit(PlayerQuitEvent event) {
        PlayerSender.senderCache.remove(event.getPlayer());
    }

}
