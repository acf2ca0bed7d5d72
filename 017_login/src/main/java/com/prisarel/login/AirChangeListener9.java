/*
 * Cancels entity air-change events that ProtectionChecker accepts, acting at the lowest priority
 * and skipping events that are already cancelled. The choice to cancel comes from a flag array
 * that a static initializer fills once.
 */
package com.prisarel.login;

import com.prisarel.login.ncore.bukkit.events.ListenerRegistrar;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.EntityAirChangeEvent;

public class AirChangeListener9 implements ListenerRegistrar {
    private static int[] cancelFlags;

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void accept(EntityAirChangeEvent event) {
        if (ProtectionChecker.check(event)) {
            event.setCancelled(AirChangeListener6.cancelFlags[0] != 0);
        }
    }

    private static void initCancelFlags() {
        AirChangeListener6.cancelFlags = new int[1];
        AirChangeListener6.cancelFlags[0] = StringDecoder12.decodeShift127Alt("", (byte) 90, 67).length();
    }

    static {
        AirChangeListener6.initCancelFlags();
    }
}
