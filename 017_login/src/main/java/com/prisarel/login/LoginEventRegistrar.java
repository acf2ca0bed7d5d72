/*
 * ListenerRegistrar with one private helper that creates a one-element counters array and stores a
 * decoded string's length in it.
 */
package com.prisarel.login;

import com.prisarel.login.ncore.bukkit.events.ListenerRegistrar;

public class LoginEventRegistrar implements ListenerRegistrar {

    private static int[] counters;

    private static void initCounters() {
        counters = new int[1];
        counters[0] = ByteProbeE.shiftBack127Alt("\u009f", (byte) 57, 65).length();
    }
}
