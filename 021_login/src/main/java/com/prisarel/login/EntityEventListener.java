/*
 * Cancels entity damage and player interactions with entities whenever AirChecker says so, running
 * at lowest priority so later handlers see the cancelled state.
 */
package com.prisarel.login;

import lombok.RequiredArgsConstructor;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.player.PlayerInteractAtEntityEvent;

@RequiredArgsConstructor
public class EntityEventListener implements EventRegistrar6 {

    /**
     * Decides, for each event, whether it is cancelled.
     */
    private final AirChecker protection;

    // evaluates to 1
    private static int cancelInteractAt = (2048 >>> 139 | 2048 << -139) & ~0;

    // evaluates to 1
    private static int cancelDamage = 524288 >>> 179 | 524288 << ~179 + 1;

    @EventHandler(priority = EventPriority.LOWEST)
    public void onEntityDamage(EntityDamageByEntityEvent e) {
        if (protection.shouldCancel(e)) {
            // The event is changed only when the check passes; otherwise it keeps whatever
            // cancelled state it had.
            e.setCancelled(cancelDamage != 0);
        }
    }

    @EventHandler(priority = EventPriority.LOWEST)
    public void onPlayerInteractAt(PlayerInteractAtEntityEvent e) {
        if (protection.shouldCancel(e)) {
            e.setCancelled(cancelInteractAt != 0);
        }
    }
}
