/*
 * Tracks a messenger per player in the shared AbstractMessenger.instances map. One is created at
 * LOWEST login priority, before other handlers decide, and removed when the final login result is
 * not ALLOWED or when the player quits.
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

    private final LoginPluginBase sessionManager;
    private final Server server;

    @EventHandler(priority = EventPriority.LOWEST)
    public void onPlayerLogin(PlayerLoginEvent event) {
        Player player = event.getPlayer();
        // Keyed by the Player object, so a second put for the same player replaces the earlier
        // messenger.
        AbstractMessenger.instances.put(player, AbstractMessenger.wrap(sessionManager, server, player));
    }

    /**
     * MONITOR runs last, so a login refused by any handler drops its messenger.
     */
    @EventHandler(priority = EventPriority.MONITOR)
    public void onPlayerLoginResult(PlayerLoginEvent event) {
        if (event.getResult() != PlayerLoginEvent.Result.ALLOWED) {
            AbstractMessenger.instances.remove(event.getPlayer());
        }
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void onPlayerQuit(PlayerQuitEvent event) {
        // Removal on quit keeps the map from holding entries for disconnected players.
        AbstractMessenger.instances.remove(event.getPlayer());
    }
}
