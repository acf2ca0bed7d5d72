/*
 * Cancels entity-on-entity damage events that DamageEventFilter selects. It runs at LOWEST
 * priority, so handlers at later priorities see the cancelled state.
 */
package com.prisarel.login;

import com.prisarel.login.ncore.bukkit.events.ListenerRegistrar;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.EntityDamageByEntityEvent;

public class EntityDamageCanceller implements ListenerRegistrar {
    private static int[] damageIndexes;

    /**
     * Must run before any damage event is handled, because the handler indexes cancelFlags[0].
     */
    private static void initCancelFlags() {
        InteractionCancelListener.cancelFlags = new int[1];
        InteractionCancelListener.cancelFlags[0] = CharShiftCipher.unshiftChars949("\u03d5", (byte) 16, 68).length();
    }

    @EventHandler(priority = EventPriority.LOWEST)
    public void onEntityDamageByEntity(EntityDamageByEntityEvent event) {
        if (DamageEventFilter.shouldCancel(event)) {
            // The event is cancelled only when the flag is nonzero. A zero flag sets cancelled to
            // false.
            event.setCancelled(InteractionCancelListener.cancelFlags[0] != 0);
        }
    }
}
