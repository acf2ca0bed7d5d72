/*
 * Keeps PlayerSessions.sessions keyed by player: an entry is added when a player logs in and
 * removed when they quit.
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
public class PlayerSessionListener implements ListenerModule {

    private final AbstractLoaderPlugin settings;

    private final Server server;

    /**
     * MONITOR priority runs after other quit handlers, so they can still read the session before
     * it is removed.
     */
    @EventHandler(priority = EventPriority.MONITOR)
    public void onPlayerQuit(PlayerQuitEvent e) {
        PlayerSessions.sessions.remove(e.getPlayer());
    }

    /**
     * LOWEST priority runs before other login handlers, so the session already exists when they
     * run.
     */
    @EventHandler(priority = EventPriority.LOWEST)
    public void onPlayerLogin(PlayerLoginEvent e) {
        Player player = e.getPlayer();
        PlayerSessions.sessions.put(player, PlayerSessions.wrapPlayer(settings, server, player));
    }
}
