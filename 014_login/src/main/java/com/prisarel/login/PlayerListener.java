package com.prisarel.login;

import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class PlayerListener implements BukkitListener {
    private final Server server;

    @EventHandler(priority = EventPriority.MONITOR)
    public void onPlayerQuit(PlayerQuitEvent e) {
        BukkitPlayerWrapper.playerCache.remove(e.getPlayer());
    }

    public PlayerListener(Server server) {
        this.server = server;
    }

    // Creates the player's wrapper as soon as the player logs in
    @EventHandler(priority = EventPriority.LOWEST)
    public void onPlayerLogin(PlayerLoginEvent e) {
        Player player = e.getPlayer();
        BukkitPlayerWrapper.playerCache.put(player, BukkitPlayerWrapper.createWrapper(server, player));
    }

}
