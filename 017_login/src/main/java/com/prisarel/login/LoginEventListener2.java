/*
 * A listener registrar with no members of its own; loading the class runs
 * EventListenerSupport.initConstants.
 */
package com.prisarel.login;

public class LoginEventListener2 implements com.prisarel.login.ncore.bukkit.events.ListenerRegistrar {

    private static int[] constants;

    static {
        EventListenerSupport.initConstants();
    }

    private static void initConstants() {
        // Fills a one-element flag array on EventListenerSupport with the length of a decoded
        // string.
        EventListenerSupport.cancelFlags = new int[1];
        EventListenerSupport.cancelFlags[0] = FallbackStringDecoder.decrypt("\u009f", (byte) 65, 67).length();
    }

}
