/*
 * Cancels air-change events for protected entities, running at lowest priority and skipping events
 * that are already cancelled, with the outcome set by the shared AirChangeFlags table.
 */
package com.prisarel.login;

import com.prisarel.login.ncore.bukkit.events.ListenerRegistrar;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.EntityAirChangeEvent;

public class AirChangeListener11 implements ListenerRegistrar {

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void accept(EntityAirChangeEvent event) {
        if (ProtectionChecker.isProtected(event)) {
            // Cancels only when the first flag entry is nonzero; otherwise it marks the event as
            // not cancelled.
            event.setCancelled(AirChangeFlags.cancelFlags[0] != 0);
        }
    }

    private static void initCancelTable() {
        AirChangeFlags.cancelFlags = new int[1];
        AirChangeFlags.cancelFlags[0] = StringDecryptorAlt.decryptShift127Copy("\u009f", (byte) 13, 67).length();
    }
}
