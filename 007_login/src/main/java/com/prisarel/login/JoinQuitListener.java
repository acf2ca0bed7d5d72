package com.prisarel.login;

import lombok.Generated;

import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class JoinQuitListener implements EventRegistrar6 {

    private final NLoginPluginBase plugin;
    private final Server server;

    @Generated
    public JoinQuitListener(NLoginPluginBase plugin, Server server) {
        this.plugin = plugin;
        this.server = server;
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void onQuit(PlayerQuitEvent event) {
        BukkitPlayerSender.instances.remove(event.getPlayer());
    }

    @EventHandler(priority = EventPriority.LOWEST)
    public void onJoin(PlayerJoinEvent event) {
        Player player = event.getPlayer();
        BukkitPlayerSender.instances.put(player, BukkitPlayerSender.createSender(this.plugin, this.server, player));
    }

}
