/*
 * Holds a click-action event's id and reads its response through the ClickActionEvent type;
 * loading this class first runs ClickActionEvent's constant setup.
 */
package com.prisarel.login;

import com.prisarel.login.api.events.internal.ClickActionEvent;
import com.prisarel.login.ncore.bukkit.events.AbstractCustomEvent;

public class ClickActionHolder extends AbstractCustomEvent {

    private String id;
    private PlayerSender config;
    private static int[] cachedLengths;

    static {
        // Runs once when the class is loaded, before any getter is called.
        ClickActionEvent.initConstants();
    }

    public String getResponse() {
        return ((ClickActionEvent) (Object) this).response;
    }

    // Fills the constant table from the length of a decoded string
    private static void initConstants() {
        // The table has exactly one slot, so index zero is the only entry filled.
        ClickActionEvent.constants = new int[1];
        ClickActionEvent.constants[0] = StringDecoder.decode("\u009f", (byte) 91, 65).length();
    }

    public String getId() {
        return this.id;
    }
}
