/*
 * Cancels entity-on-entity damage and player interactions at an entity whenever ProtectionService
 * says so. Each event is handled at LOWEST priority, so Bukkit runs it before other handlers.
 */
package com.prisarel.login;

import lombok.RequiredArgsConstructor;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.player.PlayerInteractAtEntityEvent;

@RequiredArgsConstructor
public class EntityInteractListener implements EventRegistrar6 {

    /**
     * Integer.reverse moves bit 31 to bit 0, so both flags start at 1 and the handlers pass true
     * to setCancelled.
     */
    private static int interactCancelled = Integer.reverse(0x8000_0000);
    private static int damageCancelled = Integer.reverse(0x8000_0000);

    private final ProtectionService guard;

    @EventHandler(priority = EventPriority.LOWEST)
    public void onEntityDamageByEntity(EntityDamageByEntityEvent event) {
        if (this.guard.shouldCancel(event)) {
            event.setCancelled(damageCancelled != 0);
        }
    }

    @EventHandler(priority = EventPriority.LOWEST)
    public void onPlayerInteractAtEntity(PlayerInteractAtEntityEvent event) {
        if (this.guard.shouldCancel(event)) {
            event.setCancelled(interactCancelled != 0);
        }
    }
}
