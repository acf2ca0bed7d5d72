/*
 * Immutable event carrying only a player name as a String, set once by the constructor and read
 * back through getPlayerName.
 */
package com.prisarel.login.api.events;

import com.prisarel.login.ncore.bukkit.events.BaseEvent;

public class UnregisterEvent extends BaseEvent {

    private final String playerName;

    public String getPlayerName() {
        return playerName;
    }

    public UnregisterEvent(String playerName) {
        this.playerName = playerName;
    }
}
