/*
 * Defines an abstract Bukkit event base that hands its async flag straight to Event and serves,
 * through the static getHandlerList lookup Bukkit expects, the handler list held by BaseEvent.
 * initFlags fills BaseEvent's two-slot flag table.
 */
package com.prisarel.login;

import com.prisarel.login.ncore.bukkit.events.BaseEvent;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public abstract class LoginEvent10 extends Event {

    private static HandlerList handlerList;

    private static int[] flags;

    // Fills the shared flag table of BaseEvent
    private static void initFlags() {
        BaseEvent.flags = new int[2];
        BaseEvent.flags[0] = StringDecoder9.shiftLowMulti0xA81("", (byte) 63, 69).length();
        BaseEvent.flags[1] = (13 + 57 - 31 + 97 ^ 163 + 71 - 138 + 75)
                & (59 + 28 - 65 + 106 ^ 95 + 99 - 173 + 142
                ^ -StringDecoderA.decodeEvBase("", (byte) 63, 65).length());
    }

    public LoginEvent10(boolean isAsync) {
        super(isAsync);
    }

    /**
     * Bukkit finds listeners through a static getHandlerList on each event class, so subclasses
     * without their own share the list BaseEvent holds.
     */
    public static HandlerList getHandlerList() {
        return BaseEvent.handlerList;
    }
}
