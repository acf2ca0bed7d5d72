/*
 * Cancels entity-on-entity damage events at the lowest listener priority whenever
 * ProtectionChecker.shouldCancel accepts them. The value passed to setCancelled comes from a
 * one-entry flag array that the static initializer fills before any event arrives.
 */
package com.prisarel.login;

import com.prisarel.login.ncore.bukkit.events.ListenerRegistrar;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.EntityDamageByEntityEvent;

public class DamageListener implements ListenerRegistrar {
    private static int[] cancelFlags;

    static {
        DamageListener.initCancelFlags();
    }

    @EventHandler(priority = EventPriority.LOWEST)
    public void onEntityDamage(EntityDamageByEntityEvent event) {
        if (ProtectionChecker.shouldCancel(event)) {
            // The flag is the length of a decoded one-character string, and the decoder returns
            // one character per input character, so it is 1 and the event ends up cancelled.
            event.setCancelled(DamageListener.cancelFlags[0] != 0);
        }

    }

    private static void initCancelFlags() {
        DamageListener.cancelFlags = new int[1];
        DamageListener.cancelFlags[0] = StringDecoder5.decodeOffsetSmallAlt("\u009f", (byte) 99, 67).length();
    }
}
