package com.prisarel.login;

import lombok.RequiredArgsConstructor;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.player.PlayerInteractAtEntityEvent;

@RequiredArgsConstructor
public class ProtectedEntityListener implements PluginEventRegistrar {

    private static int cancelDamage;
    private static int cancelInteract = Integer.reverse(Integer.MIN_VALUE);

    private final AbstractLoginHandler checker;

    static {
        cancelDamage = (4096 >>> 76 | 4096 << ~76 + 1) & ~0;
    }

    @EventHandler(priority = EventPriority.LOWEST)
    public void onEntityDamage(EntityDamageByEntityEvent event) {
        if (checker.isExemptEntityEvent(event)) {
            event.setCancelled(cancelDamage != 0);
        }
    }

    @EventHandler(priority = EventPriority.LOWEST)
    public void onPlayerInteractAtEntity(PlayerInteractAtEntityEvent event) {
        if (checker.isExemptPlayerEvent(event)) {
            event.setCancelled(cancelInteract != 0);
        }
    }

}
