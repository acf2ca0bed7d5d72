/*
 * Cancels entity air-change events that EventFilter accepts whenever a static flag is non-zero;
 * the flag is computed once, when the class loads.
 */
package com.prisarel.login;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.EntityAirChangeEvent;

public class EntityAirChangeListener implements EventRegistrar6 {

    /**
     * Runs at the lowest priority so handlers at later priorities see the result, and
     * ignoreCancelled skips events that are already cancelled.
     */
    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onEntityAirChange(final EntityAirChangeEvent event) {
        if (EventFilter.accept(event)) {
            event.setCancelled(AirChangeListener9.cancelEvents != 0);
        }
    }

    private static void initKeyTable() {
        AirChangeListener9.constants = new int[3];
        AirChangeListener9.constants[0] = StringDecoder7.D("\u0429", (byte)28, 68).length();
        AirChangeListener9.constants[1] = (0x54 ^ 0x34);
        AirChangeListener9.constants[2] = -StringDecoder7.E("\u04f8", (byte)28, 69).length();
    }

    static {
        // The table must be filled before the flag is computed, because the expression below reads
        // all three entries.
        AirChangeListener9.initKeyTable();
        // The flag is derived by rotating and masking the constant entries
        AirChangeListener9.cancelEvents = (AirChangeListener9.constants[0] >>> AirChangeListener9.constants[1] | AirChangeListener9.constants[0] << -AirChangeListener9.constants[1]) & AirChangeListener9.constants[2];
    }
}
