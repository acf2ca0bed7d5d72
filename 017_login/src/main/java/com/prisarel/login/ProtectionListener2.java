/*
 * Bukkit listener that stops blocked entities from acting or being affected: bow shots, dealing
 * damage, health regain, food changes, projectile launches and being targeted. Each handler asks
 * EventFilter whether the event or entity is blocked. If it is, the handler sets the cancel flag
 * from ProtectionListener.protectionConstants[1], which the static block fills through
 * initConstants before any handler can run. The target handler clears the target instead of
 * cancelling. Each handler ignores events that are already cancelled.
 */
package com.prisarel.login;

import com.prisarel.login.ncore.bukkit.events.ListenerRegistrar;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityRegainHealthEvent;
import org.bukkit.event.entity.EntityShootBowEvent;
import org.bukkit.event.entity.EntityTargetEvent;
import org.bukkit.event.entity.FoodLevelChangeEvent;
import org.bukkit.event.entity.ProjectileLaunchEvent;
import org.bukkit.projectiles.ProjectileSource;

public class ProtectionListener2 implements ListenerRegistrar {

    private static int[] flags;

    static {
        ProtectionListener.initConstants();
    }

    /**
     * Runs at NORMAL priority, unlike the other handlers at LOWEST, so listeners at LOWEST and LOW
     * see the shot before this one decides.
     */
    @EventHandler(ignoreCancelled = true, priority = EventPriority.NORMAL)
    public void onEntityShootBow(EntityShootBowEvent event) {
        if (EventFilter.isBlocked(event)) {
            event.setCancelled(ProtectionListener.protectionConstants[1] != 0);
        }
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onEntityDamage(EntityDamageByEntityEvent event) {
        if (EventFilter.isBlocked(event.getDamager())) {
            event.setCancelled(ProtectionListener.protectionConstants[1] != 0);
        }
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onHealthRegain(EntityRegainHealthEvent event) {
        if (EventFilter.isBlocked(event)) {
            // The amount is zeroed as well, so no health is restored even if a later listener
            // uncancels the event.
            event.setAmount(0);
            event.setCancelled(ProtectionListener.protectionConstants[1] != 0);
        }
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onFoodLevelChange(FoodLevelChangeEvent event) {
        if (EventFilter.isBlocked(event)) {
            event.setCancelled(ProtectionListener.protectionConstants[1] != 0);
        }
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onProjectileLaunch(ProjectileLaunchEvent event) {
        ProjectileSource se = event.getEntity().getShooter();
        // Only player shooters are checked, so projectiles launched by any other kind of source
        // pass through untouched.
        if (se instanceof Player && EventFilter.isBlockedPlayer((Player) se)) {
            event.setCancelled(ProtectionListener.protectionConstants[1] != 0);
        }
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onEntityTarget(EntityTargetEvent event) {
        if (EventFilter.isBlocked(event.getTarget())) {
            // The event is not cancelled; clearing its target keeps the mob from pursuing the
            // blocked entity.
            event.setTarget(null);
        }
    }
}
