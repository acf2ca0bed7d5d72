// Stand-in for the Bukkit server API (not served by any registry reached here): called members only.
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/** A player is about to run a command line. */
public class PlayerCommandPreprocessEvent extends Event {
    private static final HandlerList handlers = new HandlerList();
    private final Player player;
    private String message;

    public PlayerCommandPreprocessEvent(Player player, String message) {
        this.player = player;
        this.message = message;
    }

    public Player getPlayer() {
        return player;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public HandlerList getHandlers() {
        return handlers;
    }
}
