package com.prisarel.login;

import lombok.Generated;

import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class PlayerSessionListener
implements PluginEventRegistrar {
    private final Server server;

    @EventHandler(priority=EventPriority.MONITOR)
    public void onQuit(PlayerQuitEvent playerQuitEvent) {
        PlayerWrappers.sessions.remove(playerQuitEvent.getPlayer());
    }

    @EventHandler(priority=EventPriority.LOWEST)
    public void onLogin(PlayerLoginEvent playerLoginEvent) {
        Player player = playerLoginEvent.getPlayer();
        PlayerWrappers.sessions.put(player, PlayerWrappers.createSession(this.server, player));
    }

    @Generated
    public PlayerSessionListener(Server server) {
        this.server = server;
    }
}
