/*
 * Cancels air-level changes for entities that the injected AuthExemptListener flags through
 * isExemptEntityEvent. It listens at the lowest priority and skips events that are already
 * cancelled.
 */
package com.prisarel.login;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.EntityAirChangeEvent;

public class AirChangeListener implements EventRegistrar6 {

    private final AuthExemptListener filter;
    /**
     * Shift distances on an int are masked to five bits, so 160 and -160 both shift by 0. The
     * value is (1 | 1) & ~0 = 1, which makes the handler cancel.
     */
    private static int cancelAirChange = (1 >>> 160 | 1 << -160) & ~0;

    public AirChangeListener(AuthExemptListener filter) {
        this.filter = filter;
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onEntityAirChange(EntityAirChangeEvent event) {
        if (filter.isExemptEntityEvent(event)) {
            event.setCancelled(cancelAirChange != 0);
        }
    }
}
