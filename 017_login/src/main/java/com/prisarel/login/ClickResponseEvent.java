/*
 * A custom event holding an id, a click handler and a response text, with getters for the response
 * and the id.
 */
package com.prisarel.login;

import com.prisarel.login.api.events.internal.ClickActionEvent;
import com.prisarel.login.ncore.bukkit.events.AbstractCustomEvent;

public class ClickResponseEvent extends AbstractCustomEvent {

    private String id;
    private PlayerSender clickHandler;
    private String response;

    /**
     * Stores a one-element array in ClickActionEvent.flags whose only entry is the length of a
     * decoded string.
     */
    private static void initFlags() {
        (ClickActionEvent.flags = new int[0x1])[0] = StringDecoder20.decodeOffset949("\u03D5", (byte) 0x70, 68).length();
    }

    public String getResponse() {
        return ((ClickActionEvent) (Object) this).response;
    }

    public String getId() {
        return ((ClickActionEvent) (Object) this).id;
    }

}
