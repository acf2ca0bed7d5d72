/*
 * Cancels air-level changes for entities that the ProtectionListener reports as protected, running
 * at Bukkit's earliest priority and skipping events already cancelled.
 */
package com.prisarel.login;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.EntityAirChangeEvent;

public class AirChangeListener implements EventListener {

    private final ProtectionListener filter;

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onAirChange(EntityAirChangeEvent event) {
        if (filter.isEventEntityProtected(event)) {
            // cancelFlag is 1 (MIN_VALUE bit-reversed), so this passes true.
            event.setCancelled(cancelFlag != 0);
        }
    }

    private static int cancelFlag = Integer.reverse(Integer.MIN_VALUE);

    public AirChangeListener(ProtectionListener filter) {
        this.filter = filter;
    }
}
