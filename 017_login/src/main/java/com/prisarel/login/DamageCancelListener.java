/*
 * Cancels entity-on-entity damage and player interactions at an entity whenever
 * ProtectionChecker.shouldCancel accepts the event. Both handlers read one shared flag,
 * InteractionCancelListener.cancelFlags[0], which the static initializer sets up once when the
 * class loads. A nonzero flag cancels the event, and zero marks it uncancelled.
 */
package com.prisarel.login;

import com.prisarel.login.ncore.bukkit.events.ListenerRegistrar;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.player.PlayerInteractAtEntityEvent;

public class DamageCancelListener
implements ListenerRegistrar {
    private static int[] cancelFlags;

    static {
        InteractionCancelListener.initCancelFlags();
    }

    private static void initCancelFlags() {
        InteractionCancelListener.cancelFlags = new int[1];
        InteractionCancelListener.cancelFlags[0] = StringDecoder13.decodeIndexed1212("\u04dc", (byte)61, 71).length();
    }

    /**
     * LOWEST priority runs first in Bukkit, so the cancel state is set before listeners at higher
     * priorities see the event.
     */
    @EventHandler(priority=EventPriority.LOWEST)
    public void onEntityDamage(EntityDamageByEntityEvent e) {
        if (ProtectionChecker.shouldCancel(e)) {
            boolean cancelled = InteractionCancelListener.cancelFlags[0] != 0;
            // A false value here would clear a cancel set earlier by another listener.
            e.setCancelled(cancelled);
        }
    }

    @EventHandler(priority=EventPriority.LOWEST)
    public void onPlayerInteractAtEntity(PlayerInteractAtEntityEvent e) {
        if (ProtectionChecker.shouldCancel(e)) {
            boolean cancelled = InteractionCancelListener.cancelFlags[0] != 0;
            e.setCancelled(cancelled);
        }
    }
}
