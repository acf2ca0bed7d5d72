package com.prisarel.login.api.events;

import com.prisarel.login.ncore.bukkit.events.AbstractCustomEvent;

import org.bukkit.entity.Player;

/**
 * A player is to be sent to another server of the proxy; {@code nLoginInternalImpl.playerConnectEvent}
 * fires it and then sends the server name to the proxy. No part of the first commit declares it;
 * written from that caller.
 */
public class PlayerConnectServerEvent extends AbstractCustomEvent {
    private final Player player;
    private final String serverName;

    public PlayerConnectServerEvent(Player player, String serverName) {
        this.player = player;
        this.serverName = serverName;
    }

    public Player getPlayer() {
        return player;
    }

    public String getServerName() {
        return serverName;
    }
}
