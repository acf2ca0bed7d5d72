/*
 * Handles entity air-change events at the lowest priority, skipping ones already cancelled. When
 * the shared PlayerAuthListener reports an event as protected, it sets the event's cancelled state
 * from cancelFlag.
 */
package com.prisarel.login;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.EntityAirChangeEvent;

public class AirChangeListener implements EventRegistrar6 {

    private final PlayerAuthListener checker;

    /**
     * Static and mutable, so all listener instances share one value. Protected events are
     * cancelled only while it is nonzero.
     */
    private static int cancelFlag = Integer.reverse(Integer.MIN_VALUE);

    public AirChangeListener(PlayerAuthListener checker) {
        this.checker = checker;
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onAirChange(EntityAirChangeEvent event) {
        if (checker.isProtectedEntityEvent(event)) {
            event.setCancelled(cancelFlag != 0);
        }
    }
}
