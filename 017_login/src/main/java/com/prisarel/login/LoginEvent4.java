/*
 * Declares a BungeeCord event type. Its static initializer fills a two-element flags array on
 * BaseEvent from lengths of strings that helper calls return.
 */
package com.prisarel.login;

import net.md_5.bungee.api.plugin.Event;

public class LoginEvent4 extends Event {

    private static int[] indexTable;

    private static void initFlags() {
        com.prisarel.login.ncore.bungee.events.BaseEvent.flags = new int[2];
        com.prisarel.login.ncore.bungee.events.BaseEvent.flags[0] = ConstantProbeB.unshiftCharsByOffset1212("", (byte) 61, 71).length();
        // The second flag keeps only the bits of one length that the other length does not set.
        com.prisarel.login.ncore.bungee.events.BaseEvent.flags[1] = ArrayCipher.shiftBack127Alt("", (byte) 61, 65).length() &
                ~ByteProbeA.unshiftBy949("", (byte) 61, 69).length();
    }

    static {
        com.prisarel.login.ncore.bungee.events.BaseEvent.initFlags();
    }
}
