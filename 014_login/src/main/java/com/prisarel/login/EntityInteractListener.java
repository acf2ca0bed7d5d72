/*
 * Bukkit listener that runs at LOWEST priority, so later handlers can still change the outcome. It
 * sets entity-damage and player-entity interaction events cancelled or uncancelled whenever the
 * shared PlayerAuthListener's check returns true, and leaves them untouched otherwise.
 */
package com.prisarel.login;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.player.PlayerInteractAtEntityEvent;

public class EntityInteractListener implements CompletionListener {

    @EventHandler(priority = EventPriority.LOWEST)
    public void onEntityDamage(EntityDamageByEntityEvent event) {
        if (filter.isEntityEventExempt(event)) {
            event.setCancelled(cancelDamage != 0);
        }
    }

    @EventHandler(priority = EventPriority.LOWEST)
    public void onInteractAtEntity(PlayerInteractAtEntityEvent event) {
        if (filter.isPlayerEventExempt(event)) {
            event.setCancelled(cancelInteract != 0);
        }
    }

    public EntityInteractListener(PlayerAuthListener filter) {
        this.filter = filter;
    }

    private final PlayerAuthListener filter;

    /**
     * Cancellation flags: each handler cancels when its value is nonzero and explicitly uncancels
     * when it is zero.
     */
    private static int cancelDamage = Integer.reverse(Integer.MIN_VALUE);
    private static int cancelInteract = (4096 >>> 44 | 4096 << ~44 + 1) & ~0;
}
