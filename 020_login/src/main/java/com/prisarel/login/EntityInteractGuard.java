package com.prisarel.login;

import lombok.RequiredArgsConstructor;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.player.PlayerInteractAtEntityEvent;

/**
 * Cancels entity damage and entity interactions for events the checker reports as blocked.
 */
@RequiredArgsConstructor
public class EntityInteractGuard implements EventRegistrar6 {

    private final AuthenticationFlow checker;

    // Both evaluate to 1, so matching events are cancelled.
    private static int cancelDamage = 2097152 >>> 149 | 2097152 << -149;
    private static int cancelInteract = 4 >>> 162 | 4 << -162;

    /**
     * LOWEST priority runs first, so later handlers already see the cancellation.
     */
    @EventHandler(priority = EventPriority.LOWEST)
    public void onEntityDamage(EntityDamageByEntityEvent event) {
        if (checker.isBlocked(event)) {
            // Events not reported as blocked are left untouched. A zero flag here would un-cancel
            // blocked events.
            event.setCancelled(cancelDamage != 0);
        }
    }

    @EventHandler(priority = EventPriority.LOWEST)
    public void onInteractAtEntity(PlayerInteractAtEntityEvent event) {
        if (checker.isBlocked(event)) {
            event.setCancelled(cancelInteract != 0);
        }
    }

}
