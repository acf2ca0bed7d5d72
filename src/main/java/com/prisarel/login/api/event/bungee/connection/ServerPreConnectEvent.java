package com.prisarel.login.api.event.bungee.connection;

import com.prisarel.login.api.enums.ServerConnectType;

import net.md_5.bungee.api.config.ServerInfo;
import net.md_5.bungee.api.plugin.Cancellable;
import net.md_5.bungee.api.plugin.Event;

/**
 * Fired on the BungeeCord proxy before a player who has logged in automatically is sent to the
 * server the router chose for him (019's ServerRouter): a listener that cancels it keeps the player
 * from being sent there. No part of the first commit declares it; written from its caller.
 */
public class ServerPreConnectEvent extends Event implements Cancellable {
    private final Object player;
    private final ServerConnectType type;
    private final ServerInfo server;
    private boolean cancelled;

    public ServerPreConnectEvent(Object player, ServerConnectType type, ServerInfo server) {
        this.player = player;
        this.type = type;
        this.server = server;
    }

    public ServerInfo getServer() {
        return server;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }
}
