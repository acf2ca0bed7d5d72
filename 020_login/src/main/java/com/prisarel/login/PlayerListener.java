/*
 * Keeps one messenger per online player in the shared AbstractMessenger.instances map, creating it
 * when the player joins and removing it when the player quits.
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
public class PlayerListener implements EventRegistrar6 {

    private final LoginPluginBase settings;
    private final Server server;

    /**
     * LOWEST runs before other join handlers, so they can already find this player's messenger in
     * the map.
     */
    @EventHandler(priority = EventPriority.LOWEST)
    public void onPlayerJoin(PlayerJoinEvent event) {
        Player player = event.getPlayer();
        AbstractMessenger.instances.put(player, AbstractMessenger.create(settings, server, player));
    }

    /**
     * MONITOR runs after other quit handlers, so they can still reach the messenger before it is
     * removed.
     */
    @EventHandler(priority = EventPriority.MONITOR)
    public void onPlayerQuit(PlayerQuitEvent event) {
        AbstractMessenger.instances.remove(event.getPlayer());
    }
}
