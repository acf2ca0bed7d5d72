/*
 * Handles player entity interactions and entity-on-entity damage by setting the event's cancelled
 * state from a static field whenever AirFilter matches the event. Both handlers register at LOWEST
 * priority, so they run before other handlers of the same events.
 */
package com.prisarel.login;

import lombok.RequiredArgsConstructor;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.player.PlayerInteractAtEntityEvent;

@RequiredArgsConstructor
public class ProtectionListener implements ListenerModule {
    private final AirFilter filter;
    private static int cancelDamage = Integer.reverse(-2147483648);
    private static int cancelInteract = Integer.reverse(-2147483648);

    @EventHandler(priority = EventPriority.LOWEST)
    public void onPlayerInteractAtEntity(PlayerInteractAtEntityEvent event) {
        // When the filter declines, the event's cancelled state is left untouched.
        if (filter.shouldCancelInteract(event)) event.setCancelled(cancelInteract != 0);
    }

    @EventHandler(priority = EventPriority.LOWEST)
    public void onEntityDamage(EntityDamageByEntityEvent event) {
        if (filter.shouldCancelDamage(event)) event.setCancelled(cancelDamage != 0);
    }
}
