/*
 * Cancels entity air-change events that EventFilter.shouldCancel selects, using a flag,
 * cancelEvents, that the static initializer fixes once from the constants table.
 */
package com.prisarel.login;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.EntityAirChangeEvent;

public class AirChangeListener9 implements EventRegistrar6 {

    static int[] constants;

    static int cancelEvents;

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onEntityAirChange(EntityAirChangeEvent event) {
        if (EventFilter.shouldCancel(event)) {
            // The handler runs at LOWEST priority, so later handlers see this result; with
            // ignoreCancelled set, the event arrives uncancelled, so a zero flag leaves it as it
            // was.
            event.setCancelled(cancelEvents != 0);
        }
    }

    static {
        initConstants();
        cancelEvents = (constants[0] >>> constants[1] | constants[0] << -constants[1]) & constants[2];
    }

    static void initConstants() {
        constants = new int[3];
        constants[0] = StringDecoder7.B("\u00ed", (byte) 39, 66).length();
        constants[1] = 0x35 ^ 0x55;
        constants[2] = -StringDecoder7.A("\u00ed", (byte) 39, 65).length();
    }
}
