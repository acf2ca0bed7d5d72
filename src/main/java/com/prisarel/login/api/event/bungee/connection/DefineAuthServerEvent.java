package com.prisarel.login.api.event.bungee.connection;

import java.util.Optional;

import net.md_5.bungee.api.config.ServerInfo;
import net.md_5.bungee.api.plugin.Event;

/**
 * Fired on the BungeeCord proxy when the server router (019's ServerRouter) picks the login server
 * for a player who has not logged in; it holds the server picked, none when no login server is
 * online. No part of the first commit declares it; written from its caller.
 */
public class DefineAuthServerEvent extends Event {
    private final Object player;
    private final ServerInfo server;

    public DefineAuthServerEvent(Object player, ServerInfo server) {
        this.player = player;
        this.server = server;
    }

    public Optional<ServerInfo> getServer() {
        return Optional.ofNullable(server);
    }
}
