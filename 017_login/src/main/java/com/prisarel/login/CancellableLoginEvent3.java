/*
 * Base class for custom Bukkit events that are fired through the server's plugin manager and that
 * report back whether they went ahead. The static block prepares two flag codes and a handler
 * list, all held on AbstractCustomEvent, so every subclass shares one list. callEvt dispatches the
 * event, then picks one of the two codes depending on whether the event implements Cancellable and
 * was cancelled; bit 0 of that code is the result.
 */
package com.prisarel.login;

import com.prisarel.login.ncore.bukkit.events.AbstractCustomEvent;
import org.bukkit.Bukkit;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public abstract class CancellableLoginEvent3 extends Event {

    private static HandlerList handlerList;
    private static int[] cachedCodes;

    static {
        AbstractCustomEvent.initConstants();
        AbstractCustomEvent.handlerList = new HandlerList();
    }

    /**
     * isAsync goes to Event, which uses it to mark whether the event is fired off the main server
     * thread.
     */
    public CancellableLoginEvent3(boolean isAsync) {
        super(isAsync);
    }

    private static void initFlags() {
        AbstractCustomEvent.constants = new int[2];
        AbstractCustomEvent.constants[0] = ArrayCipher.shiftBack949("\u03d5", (byte) 56, 69).length();
        AbstractCustomEvent.constants[1] = (13 + 57 - 31 + 97 ^ 163 + 71 - 138 + 75) & (59 + 28 - 65 + 106 ^ 95 + 99 - 173 + 142 ^ -StringDecoder5.decodeOffset127("\u009f", (byte) 56, 67).length());
    }

    public CancellableLoginEvent3() {
    }

    /**
     * Dispatch has to happen before the cancelled flag is read so listeners get a chance to
     * cancel. Events that do not implement Cancellable go to the constants[0] branch.
     */
    public boolean callEvt() {
        Bukkit.getServer().getPluginManager().callEvent(this);

        int code;
        if ((this instanceof Cancellable) && ((Cancellable) this).isCancelled()) {
            code = AbstractCustomEvent.constants[1];
        } else {
            code = AbstractCustomEvent.constants[0];
            "".length();
            if (StringDecoder6.unshiftBy949Alt("\u03d5\u03d6", (byte) 6, 68).length() < 0) {
                return ((164 ^ 130) & (153 ^ 160) & 1) != 0;
            }
        }
        // Only bit 0 of the chosen code counts, so any odd code gives true.
        return (code & 1) != 0;
    }

    /**
     * Bukkit calls this static method to find the listeners. It returns the one list built in the
     * static block, not a separate list for each subclass.
     */
    public static HandlerList getHandlerList() {
        return AbstractCustomEvent.handlerList;
    }

}
