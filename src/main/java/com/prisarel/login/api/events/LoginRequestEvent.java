package com.prisarel.login.api.events;

import com.prisarel.login.ncore.bukkit.events.CancellableEvent;

import org.bukkit.entity.Player;

/**
 * A player's login is requested through the API: {@code nLoginInternalImpl.loginRequest} marks the
 * request on the player's cache, fires the event and hands its cancelled state to the login
 * controller. No file of 015 declares it (017's release of it locks the request and takes that
 * release's main); written from that caller, with only the members it calls.
 */
public class LoginRequestEvent extends CancellableEvent {
    private final Player player;

    public LoginRequestEvent(Player player) {
        this.player = player;
    }

    public Player getPlayer() {
        return player;
    }
}
