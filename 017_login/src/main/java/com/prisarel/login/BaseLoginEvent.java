package com.prisarel.login;

import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/**
 * Base class for nLogin Bukkit events.
 */
public abstract class BaseLoginEvent extends Event {

    /**
     * Static, so every subclass shares one list. Bukkit finds it through getHandlerList.
     */
    private static HandlerList handlerList;

    private static int[] handlerCodes;

    /**
     * Creates a new event.
     */
    public BaseLoginEvent() {
    }

    /**
     * Creates a new event with the async flag.
     *
     * @param async true if this event should be called asynchronously
     */
    public BaseLoginEvent(boolean async) {
        // Bukkit throws if an async event is fired from the main server thread, so pass true only
        // for events fired elsewhere.
        super(async);
    }

    /**
     * Gets the handler list for this event.
     *
     * @return the handler list
     */
    public static HandlerList getHandlerList() {
        return handlerList;
    }

    /**
     * Initializes the handler codes.
     */
    private static void initHandlerCodes() {
        handlerCodes = new int[2];
        handlerCodes[0] = ByteProbeA.unshiftBy1212("\u04dc", (byte) 72, 71).length();
        handlerCodes[1] = (13 + 57 - 31 + 97 ^ 163 + 71 - 138 + 75) & (59 + 28 - 65 + 106 ^ 95 + 99 - 173 + 142 ^ -KeyStringDecoder.decodeAsciiA("\u009f", (byte) 72, 67).length());
    }

    /**
     * Static initializer for this event.
     */
    static {
        initHandlerCodes();
        // Created once when the class loads, after the handler codes.
        handlerList = new HandlerList();
    }
}
