package com.prisarel.login;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.player.PlayerInteractAtEntityEvent;

import com.prisarel.login.ncore.bukkit.events.ListenerRegistrar;

public class EntityInteractionCanceller implements ListenerRegistrar {
    private static int[] constants;

    @EventHandler(priority = EventPriority.LOWEST)
    public void onEntityDamage(EntityDamageByEntityEvent event) {
        if (EventFilter.matches(event)) {
            event.setCancelled(InteractionCancelListener.cancelFlags[0] != 0);
        }
    }

    @EventHandler(priority = EventPriority.LOWEST)
    public void onPlayerInteractAtEntity(PlayerInteractAtEntityEvent event) {
        if (EventFilter.matches(event)) {
            event.setCancelled(InteractionCancelListener.cancelFlags[0] != 0);
        }
    }
}
