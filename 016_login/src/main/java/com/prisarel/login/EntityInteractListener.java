/*
 * Cancels player-on-entity interactions and entity-on-entity damage when the AuthExemptListener
 * passed to the constructor matches the event. Both handlers run at LOWEST priority, so in Bukkit
 * they act first and later listeners can still change the outcome. A static flag per handler
 * decides the cancelled state.
 */
package com.prisarel.login;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.player.PlayerInteractAtEntityEvent;

public class EntityInteractListener
implements EventRegistrar6 {
    private final AuthExemptListener filter;
    /**
     * Integer.reverse(Integer.MIN_VALUE) moves the single top bit to bit 0, giving 1, so both
     * handlers call setCancelled(true) while the flags keep this value.
     */
    private static int cancelInteract = Integer.reverse(Integer.MIN_VALUE);
    private static int cancelDamage = Integer.reverse(Integer.MIN_VALUE);

    @EventHandler(priority=EventPriority.LOWEST)
    public void onPlayerInteractAtEntity(PlayerInteractAtEntityEvent event) {
        if (this.filter.isExemptPlayerEvent(event)) {
            event.setCancelled(cancelInteract != 0);
        }
    }

    @EventHandler(priority=EventPriority.LOWEST)
    public void onEntityDamageByEntity(EntityDamageByEntityEvent event) {
        if (this.filter.isExemptEntityEvent(event)) {
            event.setCancelled(cancelDamage != 0);
        }
    }

    public EntityInteractListener(AuthExemptListener filter) {
        this.filter = filter;
    }
}
