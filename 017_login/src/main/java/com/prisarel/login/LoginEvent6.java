/*
 * A BungeeCord event whose callEvt dispatches it through the proxy's plugin manager. It then
 * reports whether the event went through, using one of two shared flag codes.
 */
package com.prisarel.login;

import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.plugin.Cancellable;
import net.md_5.bungee.api.plugin.Event;

public class LoginEvent6 extends Event {
   private static int[] eventFlags;

   static {
        // Sets the shared flag codes before any event can be called.
        com.prisarel.login.ncore.bungee.events.BaseEvent.initFlags();
    }

   private static void initFlags() {
    // Slot 0 is used when the event was not cancelled and slot 1 when it was; only the lowest bit
    // of the chosen code matters.
    com.prisarel.login.ncore.bungee.events.BaseEvent.flags = new int[2];
    com.prisarel.login.ncore.bungee.events.BaseEvent.flags[0] = FallbackStringDecoder.decodeOffsetXL("\u04dc", (byte) 41, 70).length();
    // One length with the bits of another cleared; for lengths 3 and 2 this is 3 & ~2 = 1.
    com.prisarel.login.ncore.bungee.events.BaseEvent.flags[1] = StringCipherUtils.unshiftCharsBy1212("\u04dc\u04dd", (byte) 41, 70).length() & ~StringDecoder7.decodeShift1212Alt("\u04dc\u04dd", (byte) 41, 70).length();
   }

   @Override
   public boolean callEvt() {
    // Listeners run during this call, so the cancelled state checked below already reflects their
    // changes.
    ProxyServer.getInstance().getPluginManager().callEvent(this);
    "".length();
    int flags;
    // Events that do not implement Cancellable always take the not-cancelled code.
    if (this instanceof Cancellable && ((Cancellable) this).isCancelled()) {
        flags = com.prisarel.login.ncore.bungee.events.BaseEvent.flags[1];
    } else {
        flags = com.prisarel.login.ncore.bungee.events.BaseEvent.flags[0];
        "".length();
        // A negated length is never above zero, so this return is not taken; its expression is
        // 0x33 & ~0x33 & 1, which is false.
        if (-StringDecrypter2.decodeShift1212B("\u04dc\u04dd\u04de", (byte) 22, 70).length() > 0) {
            return ((0x2f ^ 0x1c) & ~(0xa9 ^ 0x9a) & 1) != 0;
        }
    }
    // True only when the chosen code is odd.
    return (flags & 1) != 0;
}
}
