/*
 * Cancels entity air-change events whenever the shared PlayerAuthListener's isEntityEventExempt
 * check returns true for the event, and leaves all other air-change events untouched.
 */
package com.prisarel.login;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.EntityAirChangeEvent;

public class AirChangeListener implements CompletionListener {
    private final PlayerAuthListener condition;
    private static int flag;

    static {
        // Integer.reverse of 0x80000000 moves the single top bit to bit 0, so flag is 1 and the
        // handler below always passes true to setCancelled.
        flag = Integer.reverse(-2147483648);
    }

    /**
     * LOWEST priority lets this handler run before the other handlers, and ignoreCancelled skips
     * events that are already cancelled.
     */
    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onEntityAirChange(EntityAirChangeEvent event) {
        if (!this.condition.isEntityEventExempt(event)) return;
        event.setCancelled(flag != 0);
    }

    public AirChangeListener(PlayerAuthListener condition) {
        this.condition = condition;
    }

}
