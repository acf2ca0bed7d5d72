/*
 * Fires custom Bukkit events through the server's plugin manager and turns the result into a flag
 * drawn from AbstractCustomEvent.constants, sharing that class's handler list.
 */
package com.prisarel.login;

import com.prisarel.login.ncore.bukkit.events.AbstractCustomEvent;
import org.bukkit.Bukkit;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public abstract class BaseEvent extends Event {
    private static int[] handlerFlags;

    /**
     * Passes z to Event as its asynchronous flag.
     */
    public BaseEvent(boolean z) {
        super(z);
    }

    /**
     * Listeners all run before cancellation is read; the result is bit 0 of constants[1] when
     * cancelled, constants[0] otherwise.
     */
    public boolean callEvt() {
        Bukkit.getServer().getPluginManager().callEvent(this);
        int state;
        if (this instanceof Cancellable && ((Cancellable) this).isCancelled()) {
            state = AbstractCustomEvent.constants[1];
        } else {
            state = AbstractCustomEvent.constants[0];
            "".length();
            // Never true: the decoded string always has two characters.
            if (StringDecoder12.decodeShift1212("\u04dc\u04dd", (byte) 55, 70).length() < 0) {
                // Yields false: both XORs give 0x2a, so masking with its complement leaves zero.
                return ((0xa9 ^ 0x83) & ~(0x1a ^ 0x30) & 1) != 0;
            }
        }
        return (state & 1) != 0;
    }

    /**
     * Bukkit looks this up by reflection; it returns AbstractCustomEvent's list.
     */
    public static HandlerList getHandlerList() {
        return AbstractCustomEvent.handlerList;
    }
}
