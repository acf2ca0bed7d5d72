/*
 * Cancels entity air changes that the injected checker flags as blocked.
 */
package com.prisarel.login;

import lombok.RequiredArgsConstructor;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.EntityAirChangeEvent;

@RequiredArgsConstructor
public class AirChangeListener implements EventRegistrar6 {

    private final AirChecker checker;

    /**
     * Lowest priority runs first, so later listeners see the cancellation; events that are already
     * cancelled are skipped.
     */
    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onAirChange(EntityAirChangeEvent event) {
        if (checker.isBlocked(event)) {
            event.setCancelled(true);
        }
    }
}
