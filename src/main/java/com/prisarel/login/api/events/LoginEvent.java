package com.prisarel.login.api.events;

import com.prisarel.login.ncore.bukkit.events.AbstractCustomEvent;

import org.bukkit.entity.Player;

/**
 * Fired on the main thread when a player has logged in (the synchronous side of AsyncLoginEvent).
 * No part of the first commit declares it; written from its callers, in the shape of SessionEvent.
 */
public class LoginEvent extends AbstractCustomEvent {

    public final Player player;

    public LoginEvent(Player player) {
        this.player = player;
    }

    public Player getPlayer() {
        return player;
    }

}
