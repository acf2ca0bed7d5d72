/*
 * Cancels an entity's air change whenever the injected AirCheck returns true for the event. It
 * runs at lowest priority and skips events that are already cancelled.
 */
package com.prisarel.login;

import lombok.RequiredArgsConstructor;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.EntityAirChangeEvent;

@RequiredArgsConstructor
public class AirChangeListener implements EventRegistrar6 {

    /**
     * Evaluates to 1, so setCancelled always receives true. The shift by -23 uses only its low
     * five bits (9), which pushes 2^23 out of the int to 0.
     */
    private static int cancelValue = 8388608 >>> 23 | 8388608 << -23;

    private final AirCheck checker;

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onAirChange(EntityAirChangeEvent event) {
        if (checker.check(event)) {
            event.setCancelled(cancelValue != 0);
        }
    }
}
