/*
 * A cancellable event that carries a target name and hands it on by firing a new UnregisterEvent.
 * It also fills a two-slot int table that lives on AsyncUnregisterEvent.
 */
package com.prisarel.login;

import com.prisarel.login.api.events.AsyncUnregisterEvent;
import com.prisarel.login.api.events.UnregisterEvent;
import com.prisarel.login.ncore.bukkit.events.CancellableEvent;

public class AsyncUnregisterCallEvent extends CancellableEvent {

    private static int[] constants;

    private String targetName;

    /**
     * Writes into AsyncUnregisterEvent.constants6, not this class's own constants field. Both
     * slots are derived from the length of a decoded string.
     */
    private static void initIntConstants() {
        AsyncUnregisterEvent.constants6 = new int[2];
        AsyncUnregisterEvent.constants6[0] = CharShiftCipher.unshift949A("\u03d5", (byte) 63, 69).length();
        AsyncUnregisterEvent.constants6[1] = (167 + 115 - 110 + 50 ^ 30 + 72 - 76 + 162) & (0xa ^ 0x6e ^ (0x6d ^ 0x6b) ^ -StringDecrypter2.decodeShift127A("\u03d5", (byte) 63, 69).length());
    }

    private void callUnregisterEvent() {
        // Reads targetName through an AsyncUnregisterEvent view of this object, then builds and
        // fires an UnregisterEvent for that name.
        new UnregisterEvent(((AsyncUnregisterEvent) (Object) this).targetName).callEvt();
    }

}
