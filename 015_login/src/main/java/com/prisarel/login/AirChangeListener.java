/*
 * Handles entity air-change events at the lowest priority, cancelling those that EventFilter
 * accepts whenever EventSettings.cancelEvents is non-zero.
 */
package com.prisarel.login;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.EntityAirChangeEvent;

public class AirChangeListener implements EventRegistrar6 {
    private static int eventFlag;
    private static int[] keyTable;

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onEntityAirChange(EntityAirChangeEvent event) {
        // Because ignoreCancelled skips events that are already cancelled, passing false here
        // leaves the event uncancelled rather than undoing an earlier cancel.
        if (EventFilter.accepts(event))
        event.setCancelled(EventSettings.cancelEvents != 0);
    }
}
