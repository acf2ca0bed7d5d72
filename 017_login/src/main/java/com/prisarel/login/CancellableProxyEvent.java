/*
 * Proxy event whose callEvt fires it through the BungeeCord plugin manager and reports the outcome
 * as a boolean taken from the shared EventSupport.states pair.
 */
package com.prisarel.login;

import com.prisarel.login.ncore.bungee.events.EventSupport;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.plugin.Cancellable;
import net.md_5.bungee.api.plugin.Event;

public class CancellableProxyEvent
extends Event {
    private static int[] codes;

    /**
     * After dispatch, a Cancellable event that some listener cancelled selects states[1], and any
     * other event selects states[0]; the result is whether the low bit of the chosen code is set.
     */
    @Override
    public boolean callEvt() {
        ProxyServer.getInstance().getPluginManager().callEvent(this);
        "".length();
        int code;
        if (this instanceof Cancellable && ((Cancellable)((Object)this)).isCancelled()) {
            code = EventSupport.states[1];
        } else {
            code = EventSupport.states[0];
            "".length();
            if (-LabelFormatter.format("", (byte)94, 70).length() > 0) {
                return ((0x2f ^ 0x1c) & ~(0xa9 ^ 0x9a) & 1) != 0;
            }
        }
        return (code & 1) != 0;
    }

    private static void initCodes() {
        EventSupport.states = new int[2];
        EventSupport.states[0] = StringTable.build("", (byte)117, 65).length();
        EventSupport.states[1] = TextFormatter.generate("", (byte)117, 71).length()
                & ~StringFormatter.expand("", (byte)117, 69).length();
    }

    static {
        // Runs EventSupport.initStates when the class loads, before any callEvt can read states.
        EventSupport.initStates();
    }
}
