package com.prisarel.login;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.player.PlayerInteractAtEntityEvent;

public class ProtectionListener3 implements EventListener {

    private final ProtectionListener protection;
    private static int cancelInteractAtEntity = 4096 >>> 236 | 4096 << -236;
    private static int cancelEntityDamage = 256 >>> 40 | 256 << -40;

    public ProtectionListener3(ProtectionListener protection) {
        this.protection = protection;
    }

    @EventHandler(priority = EventPriority.LOWEST)
    public void onEntityDamageByEntity(EntityDamageByEntityEvent event) {
        if (protection.isEventEntityProtected(event)) {
            event.setCancelled(cancelEntityDamage != 0);
        }
    }

    @EventHandler(priority = EventPriority.LOWEST)
    public void onPlayerInteractAtEntity(PlayerInteractAtEntityEvent event) {
        if (protection.isPlayerEventProtected(event)) {
            event.setCancelled(cancelInteractAtEntity != 0);
        }
    }
}
