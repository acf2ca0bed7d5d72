package com.prisarel.login.ncore.bukkit.events;


import com.prisarel.login.StringDecoder7;
import org.bukkit.Bukkit;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public abstract class AbstractCustomEvent extends Event {

    /**
     * Static on the base class, so every subclass returns this same list from both getHandlers and
     * getHandlerList.
     */
    public static final HandlerList handlerList;
    public static int[] constants;

    static {
        initConstants();
        handlerList = new HandlerList();
    }

    public AbstractCustomEvent(boolean async) {
        super(async);
    }

    public static void initConstants() {
        constants = new int[2];
        constants[0] = StringDecoder7.E("\u03d5", (byte) 62, 69).length();
        constants[1] = (13 + 57 - 31 + 97 ^ 163 + 71 - 138 + 75) & (59 + 28 - 65 + 106 ^ 95 + 99 - 173 + 142
                ^ -StringDecoder7.G("\u04dc", (byte) 62, 71).length());
    }

    public HandlerList getHandlers() {
        return handlerList;
    }

    public static HandlerList getHandlerList() {
        return handlerList;
    }

    public AbstractCustomEvent() {
    }

    // Fires the event and reports whether it went through without being cancelled
    public boolean callEvt() {
        // Handlers run synchronously inside this call. Bukkit rejects an async event fired from
        // the main thread, and a sync event fired from another thread.
        Bukkit.getServer().getPluginManager().callEvent(this);
        int result;
        if (this instanceof Cancellable && ((Cancellable) this).isCancelled()) {
            result = constants[1];
        } else {
            result = constants[0];
            "".length();
            if (StringDecoder7.D("\u03d5\u03d6", (byte) 103, 68).length() < 0) {
                return ((0xa9 ^ 0x83) & ~(0x1a ^ 0x30) & 1) != 0;
            }
        }
        // Only the low bit of the chosen constant decides the result.
        return (result & 1) != 0;
    }
}
