/*
 * Handles player interactions at entities and entity-on-entity damage, and sets the cancel state
 * only when the PlayerAuthListener filter matches. Both handlers run at LOWEST priority, so the
 * cancel state is set before handlers at later priorities see the event.
 */
package com.prisarel.login;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.player.PlayerInteractAtEntityEvent;

/**
 * Listener that cancels entity interactions and entity damage matched by its filter.
 */
public class EntityInteractListener implements EventRegistrar6 {

    private final PlayerAuthListener filter;

    public EntityInteractListener(PlayerAuthListener filter) {
        this.filter = filter;
    }

    @EventHandler(priority = EventPriority.LOWEST)
    public void onInteractAtEntity(PlayerInteractAtEntityEvent event) {
        if (filter.isProtectedPlayerEvent(event)) {
            // setCancelled gets whether this rotated constant is nonzero. Unmatched events are
            // never touched.
            int cancelInteract = (536870912 >>> 157 | 536870912 << ~157 + 1) & ~0;
            event.setCancelled(cancelInteract != 0);
        }
    }

    @EventHandler(priority = EventPriority.LOWEST)
    public void onEntityDamage(EntityDamageByEntityEvent event) {
        if (filter.isProtectedEntityEvent(event)) {
            // The same nonzero test, here with a reversed constant.
            int cancelDamage = Integer.reverse(Integer.MIN_VALUE);
            event.setCancelled(cancelDamage != 0);
        }
    }
}
