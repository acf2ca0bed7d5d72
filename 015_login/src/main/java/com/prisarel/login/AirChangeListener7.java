/*
 * Cancels entity air-change events that pass EventFilter.accept whenever
 * AirChangeListener9.cancelEvents is nonzero. The handler runs at the lowest priority and skips
 * events that are already cancelled. A private helper fills a three-slot constants array on
 * AirChangeListener9.
 */
package com.prisarel.login;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.EntityAirChangeEvent;

public class AirChangeListener7 implements EventRegistrar6 {

    private static int cancelFlag;

    private static int[] lookupTable;

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onEntityAirChange(EntityAirChangeEvent event) {
        if (EventFilter.accept(event)) {
            // Passes false when the flag is zero, so every accepted event has its cancelled state
            // set either way.
            event.setCancelled(AirChangeListener9.cancelEvents != 0);
        }
    }

    /**
     * Writes into AirChangeListener9.constants, not this class's lookupTable, and slot 2 is always
     * the negative of slot 0.
     */
    private static void initLookupTable() {
        AirChangeListener9.constants = new int[3];
        AirChangeListener9.constants[0] = StringDecoder7.C("\u0408", (byte) 17, 67).length();
        AirChangeListener9.constants[1] = 0x35 ^ 0x55;
        AirChangeListener9.constants[2] = -StringDecoder7.C("\u0408", (byte) 17, 67).length();
    }

}
