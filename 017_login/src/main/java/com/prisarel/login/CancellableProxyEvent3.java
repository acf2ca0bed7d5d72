/*
 * Fires this event through the BungeeCord plugin manager and reports whether it ended up
 * cancelled. The result is the low bit of one of two entries in the shared BaseEvent.flags array,
 * which initFlags fills, so that must run before callEvt.
 */
package com.prisarel.login;

import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.plugin.Cancellable;
import net.md_5.bungee.api.plugin.Event;

public class CancellableProxyEvent3 extends Event {

    @Override
    public boolean callEvt() {
        ProxyServer.getInstance().getPluginManager().callEvent(this);
        "".length();
        int f;
        // Slot 1 is chosen only when this instance is Cancellable and a listener cancelled it;
        // every other case reads slot 0.
        if (this instanceof Cancellable && ((Cancellable) this).isCancelled()) {
            f = com.prisarel.login.ncore.bungee.events.BaseEvent.flags[1];
        } else {
            f = com.prisarel.login.ncore.bungee.events.BaseEvent.flags[0];
            "".length();
            if (-TextMixer.blend("", (byte) 100, 69).length() > 0) {
                return ((0x2f ^ 0x1c) & ~(0xa9 ^ 0x9a) & 1) != 0;
            }
        }
        // Only bit 0 of the chosen flag decides the result, so a stored value of 2 gives false.
        return (f & 1) != 0;
    }

    private static void initFlags() {
        com.prisarel.login.ncore.bungee.events.BaseEvent.flags = new int[2];
        com.prisarel.login.ncore.bungee.events.BaseEvent.flags[0] = TextRotator.rotate("", (byte) 114, 71).length();
        com.prisarel.login.ncore.bungee.events.BaseEvent.flags[1] = TextFolder.fold("", (byte) 114, 68).length()
                & ~TextRotator.turn("", (byte) 114, 69).length();
    }
}
