/*
 * Custom event carrying the player of a premium login; the player is fixed when the event is
 * constructed.
 */
package com.prisarel.login.api.events;

import com.prisarel.login.ncore.bukkit.events.AbstractCustomEvent;

import org.bukkit.entity.Player;

/**
 * Premium login event.
 */
public class PremiumLoginEvent extends AbstractCustomEvent {

    public final Player player;

    public PremiumLoginEvent(Player player) {
        this.player = player;
    }

    public Player getPlayer() {
        return player;
    }

}
