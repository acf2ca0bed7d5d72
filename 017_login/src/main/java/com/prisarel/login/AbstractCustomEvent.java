/*
 * Base for custom Bukkit events. All of them share one static HandlerList. callEvt fires the event
 * through the server's plugin manager and then turns a precomputed flag into a boolean. The static
 * initializer fills the flags before it creates the HandlerList.
 */
package com.prisarel.login;

import org.bukkit.Bukkit;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public abstract class AbstractCustomEvent extends Event {

    private static int[] constants;
    private static HandlerList handlerList;

    static {
        initFlags();
        handlerList = new HandlerList();
    }

    public AbstractCustomEvent() {
        super();
    }

    public AbstractCustomEvent(boolean async) {
        super(async);
    }

    /**
     * Bukkit finds this static method by reflection to collect listeners.
     */
    public static HandlerList getHandlerList() {
        return handlerList;
    }

    @Override
    public boolean callEvt() {
        Bukkit.getServer().getPluginManager().callEvent(this);
        // Starts from the first flag. The second flag replaces it only when the event implements
        // Cancellable and a listener cancelled it. The result is bit 0 of whichever flag is
        // chosen.
        int i = AbstractCustomEvent.constants[0];
        if (this instanceof Cancellable) {
            if (((Cancellable) this).isCancelled()) {
                i = AbstractCustomEvent.constants[1];
            }
        }
        return (i & 1) != 0;
    }

    private static void initFlags() {
        constants = new int[2 - 1 + 1];
        AbstractCustomEvent.constants[0] =
                ByteProbeA.unshiftBy127("\u009f",
                        (byte) 115, 67).length();
        AbstractCustomEvent.constants[1] = (13 + 57 - 31 + 97 ^ 163 + 71 - 138 + 75)
                & (59 + 28 - 65 + 106 ^ 95 + 99 - 173 + 142
                ^ -ConstantProbeB.unshiftCharsBy1212("\u04dc", (byte) 115, 70).length());
    }

}
