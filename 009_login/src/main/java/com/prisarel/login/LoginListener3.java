package com.prisarel.login;

import lombok.Generated;

import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class LoginListener3 implements ListenerRegistrar {
    
    private final AbstractLoaderPlugin authenticator;
    private final Server server;
    
    @Generated
    public LoginListener3(AbstractLoaderPlugin authenticator, Server server) {
        this.authenticator = authenticator;
        this.server = server;
    }
    
    @EventHandler(priority = EventPriority.LOWEST)
    public void onPlayerLogin(PlayerLoginEvent event) {
        Player player = event.getPlayer();
        PlayerHandleFactory.sessions.put(player, PlayerHandleFactory.createSession(authenticator, server, player));
    }
    
    @EventHandler(priority = EventPriority.MONITOR)
    public void onPlayerQuit(PlayerQuitEvent event) {
        PlayerHandleFactory.sessions.remove(event.getPlayer());
    }
    
}
