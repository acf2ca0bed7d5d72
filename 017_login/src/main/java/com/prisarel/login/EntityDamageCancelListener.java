/*
 * Cancels entity-on-entity damage events that EventFilter accepts, and takes the cancel state from
 * a flag shared with InteractionCancelListener.
 */
package com.prisarel.login;

import com.prisarel.login.ncore.bukkit.events.ListenerRegistrar;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.EntityDamageByEntityEvent;

public class EntityDamageCancelListener implements ListenerRegistrar {

    private static int[] damageFlags;

    /**
     * LOWEST priority runs first, so handlers at later priorities can still override this
     * cancellation.
     */
    @EventHandler(priority = EventPriority.LOWEST)
    public void accept(EntityDamageByEntityEvent e) {
        if (EventFilter.accepts(e)) e.setCancelled(InteractionCancelListener.cancelFlags[0] != 0);
    }

}
