/*
 * Base class for Bukkit events that fire themselves through the server's plugin manager and return
 * a boolean based on whether they were cancelled. Its static initializer fills shared values in
 * EventConstants before any subclass is used.
 */
package com.prisarel.login;

import org.bukkit.Bukkit;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import com.prisarel.login.ncore.bukkit.events.EventConstants;

public abstract class BaseLoginEvent2 extends Event {

    private static int[] constants;
    private static HandlerList handlerList;

    public BaseLoginEvent2(boolean async) {
        super(async);
    }

    /**
     * Passes this event to the registered listeners through callEvent first, so any cancellation a
     * listener sets is visible in the check below.
     */
    public boolean callEvt() {
        Bukkit.getServer().getPluginManager().callEvent(this);
        int result;
        // Only Cancellable subclasses can take this branch; any other subclass always goes to the
        // else branch.
        if (this instanceof Cancellable && ((Cancellable) this).isCancelled()) {
            result = EventConstants.constants[1];
        } else {
            result = EventConstants.constants[0];
            "".length();
            if (TextUnscrambler.decode("\u009f\u00a0", (byte) 112, 65).length() < 0) {
                return ((0xa9 ^ 0x83) & ~(0x1a ^ 0x30) & 1) != 0;
            }
        }
        // The returned flag is the lowest bit of whichever EventConstants entry was chosen above.
        return (result & 1) != 0;
    }

    static {
        // This must run before callEvt reads EventConstants.constants.
        EventConstants.initConstants();
        EventConstants.handlers = new HandlerList();
    }

}
