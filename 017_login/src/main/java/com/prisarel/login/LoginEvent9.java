/*
 * Base class for custom Bukkit events that share one HandlerList, created in the static
 * initializer after the constants are set up. Both the static getter Bukkit looks for and the
 * instance getter return that same list.
 */
package com.prisarel.login;

import com.prisarel.login.ncore.bukkit.events.CustomEvent;

import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public abstract class LoginEvent9 extends Event {
    private static HandlerList sharedHandlerList;
    private static int[] eventFlags;

    public LoginEvent9() {
    }

    public LoginEvent9(boolean async) {
        super(async);
    }

    public static HandlerList getHandlerList() {
        return CustomEvent.handlerList;
    }

    @Override
    public HandlerList getHandlers() {
        return CustomEvent.handlerList;
    }

    static {
        CustomEvent.initConstants();
        CustomEvent.handlerList = new HandlerList();
    }
}
