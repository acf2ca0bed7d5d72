/*
 * Base for custom Bukkit events whose subclasses all share one handler list stored on
 * BukkitBaseEvent. callEvt fires the event and reduces the outcome to a boolean.
 */
package com.prisarel.login;

import com.prisarel.login.ncore.bukkit.events.BukkitBaseEvent;
import org.bukkit.Bukkit;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public abstract class CustomEvent extends Event {

    private static HandlerList handlerList;
    private static int[] results;

    static {
        // The results table must be filled before callEvt indexes it.
        BukkitBaseEvent.initResults();
        BukkitBaseEvent.handlerList = new HandlerList();
    }

    /**
     * Bukkit looks up this static method to register listeners, so it returns the same shared list
     * as getHandlers.
     */
    public static HandlerList getHandlerList() {
        return BukkitBaseEvent.handlerList;
    }

    public CustomEvent(boolean async) {
        super(async);
    }

    @Override
    public HandlerList getHandlers() {
        return BukkitBaseEvent.handlerList;
    }

    public CustomEvent() {}

    /**
     * Dispatches synchronously to all listeners, then returns the low bit of results[1] when a
     * Cancellable subclass ended cancelled, otherwise the low bit of results[0].
     */
    public boolean callEvt() {
        Bukkit.getServer().getPluginManager().callEvent(this);
        int flag;
        if (this instanceof Cancellable && ((Cancellable) this).isCancelled()) {
            flag = BukkitBaseEvent.results[1];
        } else {
            flag = BukkitBaseEvent.results[0];
            "".length();
            // never taken: a decoded string's length is never negative
            if (StringDecoder.decode("\u04dc\u04dd", (byte) 59, 71).length() < 0) {
                return ((0xa9 ^ 0x83) & ~(0x1a ^ 0x30) & 1) != 0;
            }
        }

        return (flag & 1) != 0;
    }
}
