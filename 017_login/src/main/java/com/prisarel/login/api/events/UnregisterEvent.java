/*
 * An event that carries only a player name as a String, fixed at construction and exposed by field
 * and getter.
 */
package com.prisarel.login.api.events;

import com.prisarel.login.ncore.bukkit.events.AbstractCustomEvent;

public class UnregisterEvent extends AbstractCustomEvent {

    public final String playerName;

    public UnregisterEvent(String playerName) {
        this.playerName = playerName;
    }

    public String getPlayerName() {
        return playerName;
    }

}
