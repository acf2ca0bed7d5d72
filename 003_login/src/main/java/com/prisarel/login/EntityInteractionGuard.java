/*
 * Cancels entity damage and player-at-entity interactions whenever the AirCheck filter flags the
 * event. It listens at LOWEST priority, so the cancel flag is set before handlers of higher
 * priority run.
 */
package com.prisarel.login;

import lombok.RequiredArgsConstructor;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.player.PlayerInteractAtEntityEvent;

@RequiredArgsConstructor
public class EntityInteractionGuard implements EventRegistrar6 {

    private final AirCheck filter;

    /**
     * Each handler passes whether its constant is nonzero to setCancelled; events the filter does
     * not flag are left unchanged.
     */
    private static int CANCEL_DAMAGE = Integer.reverse(Integer.MIN_VALUE);
    private static int CANCEL_INTERACT = 1073741824 >>> 62 | 1073741824 << -62;

    @EventHandler(priority = EventPriority.LOWEST)
    public void onEntityDamage(EntityDamageByEntityEvent event) {
        if (this.filter.shouldCancel(event)) {
            event.setCancelled(CANCEL_DAMAGE != 0);
        }
    }

    @EventHandler(priority = EventPriority.LOWEST)
    public void onInteractAtEntity(PlayerInteractAtEntityEvent event) {
        if (this.filter.shouldCancel(event)) {
            event.setCancelled(CANCEL_INTERACT != 0);
        }
    }
}
