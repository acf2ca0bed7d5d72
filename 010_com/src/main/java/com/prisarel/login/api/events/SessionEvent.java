/*
 * Immutable event holding the player given to its constructor and exposing it through getPlayer.
 */
package com.prisarel.login.api.events;

import com.prisarel.login.ncore.bukkit.events.BaseEvent;

import org.bukkit.entity.Player;

public class SessionEvent extends BaseEvent {

    private final Player player;

    public Player getPlayer() {
        return player;
    }

    public SessionEvent(Player player) {
        this.player = player;
    }
}
