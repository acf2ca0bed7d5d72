/*
 * Cancels entity air changes that ProtectionChecker flags as restricted, when the first entry of
 * an array shared with AirChangeListener6 is nonzero; runs first and skips already-cancelled
 * events.
 */
package com.prisarel.login;

import com.prisarel.login.ncore.bukkit.events.ListenerRegistrar;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.EntityAirChangeEvent;

public class AirChangeListener3 implements ListenerRegistrar {
    
    private static int[] cancelFlags;
    
    static {
        // Called before flags is read, so the reference is taken after this setup.
        AirChangeListener6.initFlags();
        cancelFlags = AirChangeListener6.flags;
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void accept(EntityAirChangeEvent event) {
        if (ProtectionChecker.isRestricted(event)) {
            // A zero entry leaves the event uncancelled.
            event.setCancelled(AirChangeListener3.cancelFlags[0] != 0);
        }
    }
}
