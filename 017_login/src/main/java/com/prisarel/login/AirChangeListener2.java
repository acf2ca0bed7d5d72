/*
 * Cancels air-level changes for entities that EventFilter matches, at lowest priority, based on a
 * flag computed once when the class loads.
 */
package com.prisarel.login;

import com.prisarel.login.ncore.bukkit.events.ListenerRegistrar;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.EntityAirChangeEvent;

public class AirChangeListener2 implements ListenerRegistrar {

    /**
     * Single-slot flag where any nonzero value makes matched events cancelled.
     */
    private static int[] airCancelFlags;

    static {
        initAirFlags();
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onEntityAirChange(EntityAirChangeEvent event) {
        if (EventFilter.matches(event)) {
            event.setCancelled(airCancelFlags[0] != 0);
        }
    }

    private static void initAirFlags() {
        airCancelFlags = new int[1];
        // The flag is the decoded string's length, so cancellation happens whenever decoding
        // yields any characters.
        airCancelFlags[0] = OffsetDecoder.decodeOffset949Alt("\u03d5", (byte) 60, 69).length();
    }

}
