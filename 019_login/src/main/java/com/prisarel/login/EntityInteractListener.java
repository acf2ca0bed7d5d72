/*
 * Cancels player interactions with entities and entity-on-entity damage whenever the interaction
 * guard matches, using the cancel values held in two constants.
 */
package com.prisarel.login;

import lombok.RequiredArgsConstructor;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.player.PlayerInteractAtEntityEvent;

@RequiredArgsConstructor
public class EntityInteractListener implements EventRegistrar {

    private final InteractionGuard guard;

    /**
     * LOWEST priority runs first, so later listeners already see the event cancelled.
     */
    @EventHandler(priority = EventPriority.LOWEST)
    public void onInteractAtEntity(PlayerInteractAtEntityEvent event) {
        if (guard.shouldCancel(event)) {
            event.setCancelled(cancelInteract);
        }
    }

    @EventHandler(priority = EventPriority.LOWEST)
    public void onEntityDamage(EntityDamageByEntityEvent event) {
        if (guard.shouldCancel(event)) {
            event.setCancelled(cancelDamage);
        }
    }

    /**
     * Both constants are true, so a guard match always cancels.
     */
    private static final boolean cancelInteract = true;

    private static final boolean cancelDamage = true;
}
