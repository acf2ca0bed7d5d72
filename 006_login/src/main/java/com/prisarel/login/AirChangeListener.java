/*
 * Stops air-level changes for entities that the guard says still need to log in.
 */
package com.prisarel.login;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.EntityAirChangeEvent;

public class AirChangeListener implements PluginEventSink {

    private final PlayerAuthListener guard;

    private static int airCancel = 1073741824 >>> 222 | 1073741824 << ~222 + 1;

    public AirChangeListener(PlayerAuthListener guard) {
        this.guard = guard;
    }

    /**
     * LOWEST priority runs this before other handlers, and events that are already cancelled are
     * skipped. The cancel state comes from airCancel being nonzero.
     */
    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onAirChange(EntityAirChangeEvent event) {
        if (this.guard.isEntityAuthRequired(event)) {
            event.setCancelled(airCancel != 0);
        }
    }
}
