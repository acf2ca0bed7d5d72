/*
 * Base class for proxy events that fire themselves through the BungeeCord plugin manager and
 * report whether they ended up cancelled. The result is read from entries of BaseEvent.flags,
 * which BaseEvent fills when this class loads.
 */
package com.prisarel.login;

import com.prisarel.login.ncore.bungee.events.BaseEvent;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.plugin.Cancellable;
import net.md_5.bungee.api.plugin.Event;

public class ProxyCancellableEvent extends Event {

    static {
        BaseEvent.initFlags();
    }

    private static void initFlags() {
        BaseEvent.flags = new int[2];
        BaseEvent.flags[0] = FlagTextDecoder.decode1212("\u04dc", (byte) 96, 70).length();
        BaseEvent.flags[1] = MaskTextDecoder.decode949("\u03d5\u03d6", (byte) 96, 68).length()
                & ~ComplementTextDecoder.decode949("\u03d5\u03d6", (byte) 96, 68).length();
    }

    /**
     * Listeners run inside callEvent, so cancellation is checked only after all of them have run.
     * A subclass that is not Cancellable takes the else branch.
     */
    public boolean callEvt() {
        ProxyServer.getInstance().getPluginManager().callEvent(this);
        "".length();
        int flag;
        if (this instanceof Cancellable && ((Cancellable) this).isCancelled()) {
            flag = BaseEvent.flags[1];
        } else {
            flag = BaseEvent.flags[0];
            "".length();
            if (-StringDecoder6.decode949("\u03d5\u03d6\u03d7", (byte) 66, 68).length() > 0) {
                return ((0x2f ^ 0x1c) & ~(0xa9 ^ 0x9a) & 1) != 0;
            }
        }
        // Only bit 0 of the chosen flag decides the result.
        return (flag & 1) != 0;
    }

}
