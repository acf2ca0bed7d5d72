/*
 * Cancels entity air-level changes at the earliest listener priority when EventFilter allows the
 * event and flags[0], filled once at class load, is nonzero.
 */
package com.prisarel.login;

import com.prisarel.login.ncore.bukkit.events.ListenerRegistrar;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.EntityAirChangeEvent;

public class AirChangeListener4 implements ListenerRegistrar {

    private static int[] flags;

    static {
        initConstants();
    }

    private static void initConstants() {
        flags = new int[1];
        // flags[0] is the length of a decoded string, so any non-empty result makes accept cancel
        // every allowed event.
        flags[0] = CharShiftCipher.unshiftChars127("\u009f", (byte) 118, 65).length();
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void accept(EntityAirChangeEvent event) {
        if (EventFilter.isAllowed(event)) {
            // Events already cancelled never reach here because of ignoreCancelled.
            event.setCancelled(flags[0] != 0);
        }
    }
}
