/*
 * Bukkit listener that cancels entity damage and player-entity interactions whenever the injected
 * LoginFilter matches the event. Both handlers share the same pattern, and the filter alone
 * decides which events are affected.
 */
package com.prisarel.login;

import lombok.RequiredArgsConstructor;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.player.PlayerInteractAtEntityEvent;

@RequiredArgsConstructor
public class EntityProtectionListener implements ListenerRegistrar {

    private final LoginFilter filter;
    private static int damageCancel = Integer.reverse(Integer.MIN_VALUE);
    private static int interactCancel = Integer.reverse(Integer.MIN_VALUE);

    /**
     * LOWEST priority runs before other handlers, so later handlers already see the event as
     * cancelled and can skip their work.
     */
    @EventHandler(priority = EventPriority.LOWEST)
    public void onEntityDamage(EntityDamageByEntityEvent event) {
        if (filter.matches(event)) {
            // The cancel flag comes from a static field: any non-zero value cancels, and zero
            // would leave the event running.
            event.setCancelled(damageCancel != 0);
        }
    }

    @EventHandler(priority = EventPriority.LOWEST)
    public void onInteractAtEntity(PlayerInteractAtEntityEvent event) {
        if (filter.matches(event)) {
            event.setCancelled(interactCancel != 0);
        }
    }
}
