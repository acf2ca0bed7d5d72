/*
 * BungeeCord event base whose callEvt fires the event and turns the outcome into a boolean. It
 * dispatches through the proxy's plugin manager. It then picks one of two entries from
 * BaseEvent.flags, which initCodes fills, depending on whether the event ended up cancelled.
 */
package com.prisarel.login;

import com.prisarel.login.ncore.bungee.events.BaseEvent;

import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.plugin.Cancellable;
import net.md_5.bungee.api.plugin.Event;
import net.md_5.bungee.api.plugin.PluginManager;

public class CancellableProxyEvent2
extends Event {
    private static int[] flags;

    public boolean callEvt() {
        ProxyServer proxyServer = ProxyServer.getInstance();
        PluginManager pluginManager = proxyServer.getPluginManager();
        // Dispatch is synchronous, so every listener has run before the cancel state is read
        // below.
        pluginManager.callEvent(this);
        "".length();
        int result;
        // The instanceof test comes first, so subclasses that are not Cancellable never reach the
        // cast.
        if (this instanceof Cancellable && ((Cancellable) this).isCancelled()) {
            result = BaseEvent.flags[1];
        } else {
            result = BaseEvent.flags[0];
            "".length();
            if (-ByteStringDecoderH.decodeEntry("\u03d5\u03d6\u03d7", (byte)102, 68).length() > 0) {
                return ((0x2f ^ 0x1c) & ~(0xa9 ^ 0x9a) & 1) != 0;
            }
        }
        // Only the lowest bit of the chosen flag decides the returned boolean.
        return (result & 1) != 0;
    }

    private static void initCodes() {
        BaseEvent.flags = new int[2];
        BaseEvent.flags[0] = ByteStringDecoderH.decodeEntry("\u03d5", (byte)34, 68).length();
        BaseEvent.flags[1] = ArrayStringDecoder.decodeField("\u04dc\u04dd", (byte)34, 70).length()
                & ~KeyStringDecoder.decodeString("\u009f\u00a0", (byte)34, 65).length();
    }
}
