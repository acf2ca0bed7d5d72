/*
 * Bukkit listener that, at LOWEST priority, asks the shared PlayerAuthListener about each
 * entity-on-entity damage or player-at-entity interaction and, when that check returns true, sets
 * the event's cancelled state from a static flag.
 */
package com.prisarel.login;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.player.PlayerInteractAtEntityEvent;

public class EntityEventCanceller implements EventRegistrar6 {
    private static int cancelDamageFlag;
    private final PlayerAuthListener filter;
    private static int cancelInteractFlag = 2048 >>> 203 | 2048 << ~203 + 1;

    static {
        cancelDamageFlag = 4194304 >>> 118 | 4194304 << ~118 + 1;
    }

    /**
     * LOWEST priority makes Bukkit run this handler before higher-priority ones, so those see the
     * cancelled state set here.
     */
    @EventHandler(priority = EventPriority.LOWEST)
    public void onEntityDamage(EntityDamageByEntityEvent event) {
        if (this.filter.isEntityAuthRequired(event)) {
            // The event is cancelled only when the flag is nonzero; otherwise this line clears any
            // earlier cancellation.
            event.setCancelled(cancelDamageFlag != 0);
        }
    }

    @EventHandler(priority = EventPriority.LOWEST)
    public void onInteractAtEntity(PlayerInteractAtEntityEvent event) {
        if (this.filter.isPlayerEventAllowed(event)) {
            event.setCancelled(cancelInteractFlag != 0);
        }
    }

    public EntityEventCanceller(PlayerAuthListener filter) {
        this.filter = filter;
    }
}
