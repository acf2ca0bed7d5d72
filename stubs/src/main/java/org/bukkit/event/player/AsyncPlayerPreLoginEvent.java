// Stand-in for the Bukkit server API (not served by any registry reached here): called members only.
package org.bukkit.event.player;

import com.destroystokyo.paper.profile.PlayerProfile;
import java.net.InetAddress;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/** A player tries to log in, before the player object exists (off the server thread). */
public class AsyncPlayerPreLoginEvent extends Event {
    private static final HandlerList handlers = new HandlerList();
    private final String name;
    private final InetAddress address;
    private final InetAddress rawAddress;
    private final PlayerProfile profile;
    private Result result = Result.ALLOWED;
    private String message = "";

    public AsyncPlayerPreLoginEvent(String name, InetAddress address, InetAddress rawAddress, PlayerProfile profile) {
        super(true);
        this.profile = profile;
        this.name = name;
        this.address = address;
        this.rawAddress = rawAddress;
    }

    public String getName() {
        return name;
    }

    public InetAddress getAddress() {
        return address;
    }

    public InetAddress getRawAddress() {
        return rawAddress;
    }

    /** The profile the player logs in with (Paper); changes to it hold for the login. */
    public PlayerProfile getPlayerProfile() {
        return profile;
    }

    public Result getLoginResult() {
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
