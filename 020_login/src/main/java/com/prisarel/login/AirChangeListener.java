/*
 * Cancels entity air-change events whenever the injected authentication flow says so, listening at
 * the lowest priority.
 */
package com.prisarel.login;

import lombok.RequiredArgsConstructor;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.EntityAirChangeEvent;

@RequiredArgsConstructor
public class AirChangeListener implements EventRegistrar6 {

    private final static boolean cancelAirChange = true;

    private final AuthenticationFlow guard;

    /**
     * LOWEST runs first, so later handlers see the cancellation, and ignoreCancelled skips events
     * that are already cancelled.
     */
    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onAirChange(EntityAirChangeEvent event) {
        if (guard.shouldCancel(event)) {
            event.setCancelled(cancelAirChange);
        }
    }
}
