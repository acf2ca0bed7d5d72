package com.prisarel.login;

import net.md_5.bungee.api.config.ServerInfo;
import net.md_5.bungee.api.connection.ProxiedPlayer;

/**
 * What the BungeeCord login core does when a player who has not logged in has come onto a server
 * (019's ServerRouter, after the proxy's ServerSwitchEvent or ServerConnectedEvent): his first
 * connection is over, and while the proxy sends such players to login servers, one who has come
 * onto another server is sent back to his login server. No part of the first commit declares it;
 * written from its caller.
 */
public class ServerChangeHandler {
    private final ConnectionSettings settings;

    ServerChangeHandler(ConnectionSettings settings) {
        this.settings = settings;
    }

    public void handleServerChange(AuthPlayer player, String server, boolean firstConnection) {
        ChannelRegistry registry = settings.getRegistration().registryFor(player);
        if (firstConnection) {
            registry.set(ChatChannelKeys.FIRST_CONNECTION, false);
        }
        if (!RoutingConfig.AUTH_SERVER.isEnabled() || registry.isAuthServer(server)) {
            return;
        }
        Object authServer = registry.get(ChatChannelKeys.AUTH_SERVER);
        ServerInfo info = authServer == null ? null : settings.plugin.getProxy().getServerInfo((String) authServer);
        if (info != null) {
            ((ProxiedPlayer) player.getValue()).connect(info);
        }
    }
}
