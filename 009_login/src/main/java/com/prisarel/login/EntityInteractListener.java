/*
 * Cancels player-on-entity interactions and entity-on-entity damage that the AccessGuard reports
 * as restricted. Both handlers run at LOWEST priority, so their cancellation is set before
 * handlers at later priorities see the event.
 */
package com.prisarel.login;

import lombok.RequiredArgsConstructor;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.player.PlayerInteractAtEntityEvent;

@RequiredArgsConstructor
public class EntityInteractListener implements ListenerRegistrar {

    private final AccessGuard guard;
    private static int sentinel2;
    private static int sentinel3 = Integer.reverse(Integer.MIN_VALUE);

    static {
        sentinel2 = Integer.reverse(Integer.MIN_VALUE);
    }

    @EventHandler(priority = EventPriority.LOWEST)
    public void onInteractAtEntity(PlayerInteractAtEntityEvent event) {
        // Unrestricted events are not touched here, so whatever state other handlers set on them
        // stays as it is.
        if (guard.isRestricted(event)) {
            event.setCancelled(sentinel3 != 0);
        }
    }

    @EventHandler(priority = EventPriority.LOWEST)
    public void onEntityDamage(EntityDamageByEntityEvent event) {
        if (guard.isRestricted(event)) {
            event.setCancelled(sentinel2 != 0);
        }
    }

}
