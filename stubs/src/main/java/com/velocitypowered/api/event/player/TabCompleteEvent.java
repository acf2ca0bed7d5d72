// Stand-in for the Velocity proxy API (not served by any registry reached here): called members only.
package com.velocitypowered.api.event.player;

import com.velocitypowered.api.proxy.Player;

import java.util.ArrayList;
import java.util.List;

/** Fired when a player asks for completions of what they type. */
public class TabCompleteEvent {
    private final Player player;
    private final String partialMessage;
    private final List<String> suggestions = new ArrayList<>();

    public TabCompleteEvent(Player player, String partialMessage) {
        this.player = player;
        this.partialMessage = partialMessage;
    }

    public Player getPlayer() {
        return player;
    }

    public String getPartialMessage() {
        return partialMessage;
    }

    public List<String> getSuggestions() {
        return suggestions;
    }
}
