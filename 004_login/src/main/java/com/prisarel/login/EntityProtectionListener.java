/*
 * Bukkit listener that neutralizes entity events whenever the injected filter says the entity,
 * player or event must be blocked. Each handler asks the filter first, then cancels the event,
 * clears a mob's target, or zeroes damage and regeneration. Most handlers run at LOWEST priority,
 * so they are called before handlers at higher priorities, and ignoreCancelled skips events
 * already cancelled.
 */
package com.prisarel.login;

import lombok.RequiredArgsConstructor;

import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityInteractEvent;
import org.bukkit.event.entity.EntityRegainHealthEvent;
import org.bukkit.event.entity.EntityShootBowEvent;
import org.bukkit.event.entity.EntityTargetEvent;
import org.bukkit.event.entity.FoodLevelChangeEvent;
import org.bukkit.event.entity.ProjectileLaunchEvent;
import org.bukkit.projectiles.ProjectileSource;

@RequiredArgsConstructor
public class EntityProtectionListener implements EventRegistrar6 {

    /**
     * Every handler below consults this filter; it is never replaced after construction.
     */
    private final CommandHandler2 filter;

    // bit-shuffled constants: fireTicks evaluates to 0, every cancel flag to 1
    private static int fireTicks = (0 >>> 156 | 0 << ~156 + 1) & ~0;
    private static int cancelDamageByEntity = Integer.reverse(Integer.MIN_VALUE);
    private static int cancelDamage = 16777216 >>> 56 | 16777216 << ~56 + 1;
    private static int cancelFood = 1024 >>> 10 | 1024 << ~10 + 1;
    private static int cancelRegen = Integer.reverse(Integer.MIN_VALUE);
    private static int cancelInteract = 524288 >>> 19 | 524288 << -19;
    private static int cancelProjectile = (16777216 >>> 120 | 16777216 << -120) & ~0;
    private static int cancelShootBow = Integer.reverse(Integer.MIN_VALUE);

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onEntityTarget(EntityTargetEvent event) {
        // Instead of cancelling, the target is cleared, so the mob stops targeting the blocked
        // entity while the event itself still goes through.
        if (filter.shouldBlock(event.getTarget())) {
            event.setTarget(null);
        }
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onEntityInteract(EntityInteractEvent event) {
        if (filter.shouldBlockEvent(event)) {
            event.setCancelled(cancelInteract != 0);
        }
    }

    /**
     * Runs at NORMAL priority, unlike the other handlers, so LOWEST and LOW handlers see the bow
     * shot first.
     */
    @EventHandler(ignoreCancelled = true, priority = EventPriority.NORMAL)
    public void onEntityShootBow(EntityShootBowEvent event) {
        if (filter.shouldBlockEvent(event)) {
            event.setCancelled(cancelShootBow != 0);
        }
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onEntityDamage(EntityDamageEvent event) {
        if (filter.shouldBlockEvent(event)) {
            // Besides cancelling, fire ticks and damage are set to 0, so a burning blocked entity
            // is extinguished and no damage remains if a later handler uncancels the event.
            event.getEntity().setFireTicks(fireTicks);
            event.setDamage(0.0);
            event.setCancelled(cancelDamage != 0);
        }
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onFoodLevelChange(FoodLevelChangeEvent event) {
        if (filter.shouldBlockEvent(event)) {
            event.setCancelled(cancelFood != 0);
        }
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onEntityRegainHealth(EntityRegainHealthEvent event) {
        if (filter.shouldBlockEvent(event)) {
            // The amount is zeroed as well, so no health is regained even if the event is later
            // uncancelled.
            event.setAmount(0.0);
            event.setCancelled(cancelRegen != 0);
        }
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onProjectileLaunch(ProjectileLaunchEvent event) {
        Projectile entity = event.getEntity();
        // Ender pearls are always allowed, even for blocked players.
        if (entity.getType() == EntityType.ENDER_PEARL) {
            return;
        }

        ProjectileSource shooter = entity.getShooter();
        // Only player shooters are checked; projectiles from mobs or blocks pass through.
        if (shooter instanceof Player && filter.shouldBlockPlayer((Player) shooter)) {
            event.setCancelled(cancelProjectile != 0);
        }
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onEntityDamageByEntity(EntityDamageByEntityEvent event) {
        // Only the damager is passed to the filter, so the damaged entity plays no part here.
        if (filter.shouldBlock(event.getDamager())) {
            event.setCancelled(cancelDamageByEntity != 0);
        }
    }
}
