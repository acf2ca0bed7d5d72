/*
 * Immutable event carrying only the player passed to its constructor, exposed through getPlayer.
 */
package com.prisarel.login.api.events;

import com.prisarel.login.ncore.bukkit.events.BaseEvent;

import org.bukkit.entity.Player;

public class PremiumLoginEvent extends BaseEvent {

    private final Player player;

    public PremiumLoginEvent(Player player) {
        this.player = player;
    }

    public Player getPlayer() {
        return player;
    }
}
