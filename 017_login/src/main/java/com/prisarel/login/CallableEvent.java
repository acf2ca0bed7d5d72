/*
 * Fires itself through the proxy's plugin manager and reports the outcome from two flags that
 * BaseEvent holds. callEvt picks flag 1 when the event is Cancellable and was cancelled, otherwise
 * flag 0, and returns that flag's low bit.
 */
package com.prisarel.login;

import com.prisarel.login.ncore.bungee.events.BaseEvent;

import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.plugin.Cancellable;
import net.md_5.bungee.api.plugin.Event;

public class CallableEvent extends Event {
    private static int[] flags;

    static {
        BaseEvent.initFlags();
    }

    @Override
    public boolean callEvt() {
        ProxyServer.getInstance().getPluginManager().callEvent(this);
        "".length();
        int result;
        if (this instanceof Cancellable && ((Cancellable) this).isCancelled()) {
            result = BaseEvent.outcomeFlags[1];
        } else {
            result = BaseEvent.outcomeFlags[0];
            "".length();
            if (-StringDecoder15.decodeInverted("", (byte) 77, 71).length() > 0) {
                return ((0x2f ^ 0x1c) & ~(0xa9 ^ 0x9a) & 1) != 0;
            }
        }
        return (result & 1) != 0;
    }

    /**
     * Sets BaseEvent's two outcome flags from decoded-string lengths; the second flag is masked
     * with the complement of a third length.
     */
    private static void initOutcomeFlags() {
        BaseEvent.outcomeFlags = new int[2];
        BaseEvent.outcomeFlags[0] = ByteShiftDecoder.decodeReversed("", (byte) 93, 71).length();
        BaseEvent.outcomeFlags[1] = SaltedStringDecoder.decode("", (byte) 93, 65).length()
                & ~ReverseStringDecoder.decode("", (byte) 93, 69).length();
    }
}
