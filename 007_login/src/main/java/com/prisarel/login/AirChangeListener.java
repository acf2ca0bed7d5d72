/*
 * Cancels an entity's air change whenever the injected AirRule matches the event, handling it at
 * lowest priority and skipping events that are already cancelled.
 */
package com.prisarel.login;

import lombok.RequiredArgsConstructor;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.EntityAirChangeEvent;

@RequiredArgsConstructor
public class AirChangeListener implements EventRegistrar6 {
    private static final int cancelFlag = 1;
    private final AirRule rule;

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onAirChange(EntityAirChangeEvent event) {
        if (rule.matches(event)) {
            // cancelFlag is 1, so this always passes true.
            event.setCancelled(cancelFlag != 0);
        }
    }

}
