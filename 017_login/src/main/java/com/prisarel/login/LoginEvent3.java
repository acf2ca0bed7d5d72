/*
 * Event subclass for the BungeeCord event system whose only state is a static two-entry int table
 * filled once at class load.
 */
package com.prisarel.login;

import net.md_5.bungee.api.plugin.Event;

public class LoginEvent3 extends Event {
    private static int[] constants;

    static {
        initConstants();
    }

    private static void initConstants() {
        constants = new int[2];
        constants[0] = StringDecoder7.decodeShift949("", (byte) 89, 68).length();
        constants[1] = StringDecoder13.decodeIndexed1212("", (byte) 89, 71).length() & ~StringDecoder12.decodeShift1212("", (byte) 89, 70).length();
    }
}
