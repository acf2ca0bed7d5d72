/*
 * Listens for entity air-change events and cancels those the injected LoginChecker flags, running
 * at the lowest priority and skipping events already cancelled.
 */
package com.prisarel.login;

import lombok.AllArgsConstructor;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.EntityAirChangeEvent;

@AllArgsConstructor
public class AirChangeListener implements EventRegistrar6 {

    private static final int cancelAirChange = (8388608 >>> 151 | 8388608 << ~151 + 1) & ~0;
    private final LoginChecker airFilter;

    @EventHandler( priority = EventPriority.LOWEST, ignoreCancelled = true )
    public void onEntityAirChange(EntityAirChangeEvent event) {
        if (this.airFilter.shouldCancel(event)) {
            // Runs only when the checker flags the event, and passes whether cancelAirChange is
            // nonzero as the cancelled state.
            event.setCancelled(cancelAirChange != 0);
        }
    }

}
