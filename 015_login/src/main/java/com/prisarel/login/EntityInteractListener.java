/*
 * Cancels entity-on-entity damage and player interactions at entities at the earliest handler
 * priority, but only for events that EventFilter selects, with each outcome set by a flag held in
 * EntityInteractListener2.
 */
package com.prisarel.login;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.player.PlayerInteractAtEntityEvent;

public class EntityInteractListener implements EventRegistrar6 {

    private static int keys[];
    
    private static int interactCancelFlag;
    
    private static int damageCancelFlag;

    @EventHandler(priority = EventPriority.LOWEST)
    public void onEntityDamage(EntityDamageByEntityEvent event) {
        if (EventFilter.shouldCancel(event)) {
            // setCancelled gets true only when the flag is nonzero, so a zero flag leaves the
            // filtered event uncancelled.
            event.setCancelled(EntityInteractListener2.cancelDamage != 0);
        }
    }

    @EventHandler(priority = EventPriority.LOWEST)
    public void onPlayerInteract(PlayerInteractAtEntityEvent event) {
        if (EventFilter.shouldCancel(event)) {
            event.setCancelled(EntityInteractListener2.cancelInteract != 0);
        }
    }

}
