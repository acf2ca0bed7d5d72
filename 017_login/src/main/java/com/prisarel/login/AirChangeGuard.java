/*
 * Listens for entity air changes at lowest priority, skipping already-cancelled events, and for
 * events ProtectionChecker marks as protected sets the cancelled state from a flag computed once
 * at class load.
 */
package com.prisarel.login;

import com.prisarel.login.ncore.bukkit.events.ListenerRegistrar;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.EntityAirChangeEvent;

public class AirChangeGuard implements ListenerRegistrar {

    /**
     * Single slot; a nonzero value cancels protected air changes, zero leaves them uncancelled.
     */
    private static int[] cancelFlags;

    static {
        initFlags();
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onAirChange(EntityAirChangeEvent event) {
        if (ProtectionChecker.isProtected(event)) event.setCancelled(cancelFlags[0] != 0);
    }

    private static void initFlags() {
        cancelFlags = new int[1];
        cancelFlags[0] = CipherText.reveal("", (byte) 88, 65).length();
    }

}
