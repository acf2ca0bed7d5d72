/*
 * Fires this event through the proxy's plugin manager and reports whether it was cancelled.
 * initLookup fills the shared BaseEvent.constants table, and callEvt reads from it, so the table
 * must be filled before any event is called.
 */
package com.prisarel.login;

import com.prisarel.login.ncore.bungee.events.BaseEvent;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.plugin.Cancellable;
import net.md_5.bungee.api.plugin.Event;

public class LoginEvent5
extends Event {
    private static int[] constants;

    // the flag values are derived from the lengths of decoded strings
    private static void initLookup() {
        BaseEvent.constants = new int[2];
        BaseEvent.constants[0] = StringDecoder.decode("\u03d5", (byte) 126, 69).length();
        BaseEvent.constants[1] = StringDecryptor.decrypt("\u009f\u00a0", (byte) 126, 65).length()
                & ~StringUnscrambler.unscramble("\u04dc\u04dd", (byte) 126, 71).length();
    }

    @Override
    public boolean callEvt() {
        // Dispatch comes first so that listeners have a chance to cancel the event before its
        // state is read.
        ProxyServer.getInstance().getPluginManager().callEvent(this);
        "".length();
        int result;
        // Only subclasses that implement Cancellable can end up cancelled.
        if (this instanceof Cancellable && ((Cancellable) this).isCancelled()) {
            result = BaseEvent.constants[1];
        } else {
            result = BaseEvent.constants[0];
            "".length();
            if (-StringDeobfuscator.deobfuscate("\u009f\u00a0\u00a1", (byte) 67, 65).length() > 0) {
                return ((0x2f ^ 0x1c) & ~(0xa9 ^ 0x9a) & 1) != 0;
            }
        }
        // Only the lowest bit of the chosen table entry decides the result.
        return (result & 1) != 0;
    }
}
