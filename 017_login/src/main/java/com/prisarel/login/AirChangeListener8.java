/*
 * Cancels entity air-change events at the lowest priority whenever EventFilter says the event
 * should be cancelled. Whether cancelling actually sets the flag to true depends on a value
 * computed once when the class loads.
 */
package com.prisarel.login;

import com.prisarel.login.ncore.bukkit.events.ListenerRegistrar;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.EntityAirChangeEvent;

public class AirChangeListener8 implements ListenerRegistrar {

    /**
     * One-element array. A nonzero first entry cancels matching events; zero calls
     * setCancelled(false) on them instead.
     */
    private static int[] cancelFlags;

    static {
        initCancelFlags();
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void accept(final EntityAirChangeEvent event) {
        if (EventFilter.shouldCancel(event)) {
            event.setCancelled(cancelFlags[0] != 0);
        }
    }

    private static void initCancelFlags() {
        cancelFlags = new int[1];
        cancelFlags[0] = StringDecoder19.shiftBack949("\u03d5", (byte) 4, 68).length();
    }
}
