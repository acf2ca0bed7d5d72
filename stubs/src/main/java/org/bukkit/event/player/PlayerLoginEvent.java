// Stand-in for the Bukkit server API (not served by any registry reached here): called members only.
package org.bukkit.event.player;

import java.net.InetAddress;
import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;

/** A player tries to log in. */
public class PlayerLoginEvent extends PlayerEvent {
    private static final HandlerList handlers = new HandlerList();
    private final InetAddress address;
    private final InetAddress realAddress;
    private Result result = Result.ALLOWED;
    private String message = "";

    public PlayerLoginEvent(Player who, InetAddress address, InetAddress realAddress) {
        super(who);
        this.address = address;
        this.realAddress = realAddress;
    }

    public InetAddress getAddress() {
        return address;
    }

    public InetAddress getRealAddress() {
        return realAddress;
    }

    public Result getResult() {
        return result;
    }

    /** Refuses the login with the given result and kick message. */
    public void disallow(Result result, String message) {
        this.result = result;
        this.message = message;
    }

    /** Whether the login may go on. */
    public enum Result {
        ALLOWED,
        KICK_OTHER
    }

    @Override
    public HandlerList getHandlers() {
        return handlers;
    }

    public static HandlerList getHandlerList() {
        return handlers;
    }
}
