/*
 * Base for custom Bukkit events. callEvt dispatches the event through the server's plugin manager
 * and reports whether it went through, treating a Cancellable subclass that ended up cancelled as
 * rejected.
 */
package com.prisarel.login.ncore.bukkit.events;

import org.bukkit.Bukkit;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public abstract class BaseEvent extends Event {

    public BaseEvent() {
    }

    public BaseEvent(boolean isAsync) {
        super(isAsync);
    }

    /**
     * One static list, shared by this class and by any subclass that does not declare its own.
     */
    private static final HandlerList handlerList = new HandlerList();

    public HandlerList getHandlers() {
        return handlerList;
    }

    public static HandlerList getHandlerList() {
        return handlerList;
    }

    /**
     * Fires this event through the plugin manager.
     * @return true, if the event wasn't canceled.
     */
    public boolean callEvt() {
        Bukkit.getServer().getPluginManager().callEvent(this);
        // intConstants[1] is 82 & ~82, which is 0, so a cancelled event returns false.
        // intConstants[0] is 1, so every other case returns true.
        if (this instanceof Cancellable) {
            if (isNonZero(((Cancellable) this).isCancelled() ? 1 : 0)) {
                return intConstants[1] != 0;
            }
        }
        return intConstants[0] != 0;
    }

    private static int[] intConstants;

    static {
        initConstants();
    }

    private static void initConstants() {
        intConstants = new int[2];
        intConstants[0] = " ".length();
        intConstants[1] = (20 + 51 - 27 + 181 ^ 55 + 26 - -85 + 13) & (0x5b ^ 0x18 ^ (0x5a ^ 0x4b) ^ -" ".length());
    }

    private static boolean isNonZero(final int n) {
        return n != 0;
    }
}
