/*
 * A BungeeCord event type whose only logic is a static routine that fills a new two-slot
 * BaseEvent.flags array with lengths of helper-returned strings.
 */
package com.prisarel.login;

public class AuthEvent extends net.md_5.bungee.api.plugin.Event {
    private static int[] spareFlags;

    private static void initFlags() {
        com.prisarel.login.ncore.bungee.events.BaseEvent.flags = new int[2];
        com.prisarel.login.ncore.bungee.events.BaseEvent.flags[0] = StringCodec.unscramble("\u03d5", (byte) 84, 69).length();
        // The second slot is one length ANDed with the bitwise complement of another.
        com.prisarel.login.ncore.bungee.events.BaseEvent.flags[1] = HiddenText.decrypt("\u03d5\u03d6", (byte) 84, 68).length() & ~EncodedStrings.reveal("\u04dc\u04dd", (byte) 84, 70).length();
    }
}
