/*
 * Cancels entity air-change events that pass EventFilter whenever the first entry of an int array
 * shared with AirChangeListener6 is nonzero.
 */
package com.prisarel.login;

import com.prisarel.login.ncore.bukkit.events.ListenerRegistrar;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.EntityAirChangeEvent;

public class AirChangeListener5
        implements ListenerRegistrar {
    private static int[] cancelFlags;

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void accept(EntityAirChangeEvent event) {
        if (EventFilter.isAllowed(event)) {
            // A zero flag leaves the event uncancelled, since ignoreCancelled keeps
            // already-cancelled events from arriving.
            event.setCancelled((cancelFlags[0] != 0));
        }
    }

    static {
        // initFlags runs before the array is taken, because accept reads index 0 directly.
        AirChangeListener6.initFlags();
        cancelFlags = AirChangeListener6.flags;
    }
}
