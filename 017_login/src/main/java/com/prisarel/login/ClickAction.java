/*
 * A custom event that holds an id and exposes a response stored on ClickActionEvent; loading this
 * class first runs ClickActionEvent's flag setup.
 */
package com.prisarel.login;

import com.prisarel.login.api.events.internal.ClickActionEvent;
import com.prisarel.login.ncore.bukkit.events.AbstractCustomEvent;

public class ClickAction
extends AbstractCustomEvent {
    private static int[] constants;
    private String id;

    static {
        ClickActionEvent.initFlags();
    }

    public String getResponse() {
        // The cast throws ClassCastException unless this instance is a ClickActionEvent.
        return ((ClickActionEvent) (Object) this).response;
    }

    private static void initFlags() {
        ClickActionEvent.flags = new int[1];
        ClickActionEvent.flags[0] = StringDecoderA.decode("\u009f", (byte)95, 67).length();
    }

    public String getId() {
        return this.id;
    }
}
