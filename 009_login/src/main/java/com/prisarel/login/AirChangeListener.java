/*
 * Cancels entity air-change events that the AccountService test accepts, running at lowest
 * priority and skipping events another handler already cancelled.
 */
package com.prisarel.login;

import lombok.RequiredArgsConstructor;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.EntityAirChangeEvent;

@RequiredArgsConstructor
public class AirChangeListener implements EventListener {

    /**
     * Reversing the bits of Integer.MIN_VALUE gives 1, so the nonzero check below passes true.
     */
    private static int cancelFlag = Integer.reverse(Integer.MIN_VALUE);
    private final AccountService filter;

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onEntityAirChange(EntityAirChangeEvent event) {
        if (filter.test(event)) {
            event.setCancelled(cancelFlag != 0);
        }
    }
}
