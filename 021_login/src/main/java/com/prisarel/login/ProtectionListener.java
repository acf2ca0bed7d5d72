/*
 * Bukkit listener that keeps blocked entities from fighting, healing, interacting, shooting,
 * getting hungry or being targeted. Each handler asks the shared AirChecker whether the event, or
 * the entity involved, is blocked. If it is, the handler calls setCancelled with true when that
 * handler's static flag is nonzero. Some handlers also neutralise the effect directly, so the
 * outcome stays harmless even when the flag is zero. Every handler skips events that are already
 * cancelled, and all but the bow handler run at LOWEST priority.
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
public class ProtectionListener implements EventRegistrar6 {

    /**
     * Final, so the Lombok constructor requires it; it is the only source of the blocked decision.
     */
    private final AirChecker checker;

    /**
     * Each flag cancels its event only when nonzero; a zero flag passes false to setCancelled.
     */
    private static int cancelEntityShootBow = (1 >>> 32 | 1 << ~32 + 1) & ~0;

    /**
     * Written into the fire ticks of a blocked entity that takes damage.
     */
    private static int fireTicks = 0 >>> 3 | 0 << -3;
    private static int cancelEntityDamage = 0x10000 >>> 0x30 | 0x10000 << -0x030;

    private static int cancelEntityDamageByEntity = Integer.reverse(0b10000000000000000000000000000000);

    private static int cancelFoodLevelChange = Integer.reverse(0x80000000);

    private static int cancelRegainHealth = Integer.reverse(0b10000000000000000000000000000000);

    private static int cancelEntityInteract = 0b0000001000000000 >>> 0b0001001001 | 0b0000001000000000 << -0b1001001001;

    private static int cancelProjectileLaunch = Integer.reverse(0x80000000);

    @EventHandler(ignoreCancelled = true, priority = EventPriority.NORMAL)
    public void onEntityShootBow(EntityShootBowEvent evt) {
        if (checker.isBlocked(evt)) {
            evt.setCancelled(cancelEntityShootBow != 0);
        }
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onEntityDamageByEntity(EntityDamageByEntityEvent evt) {
        // Tests the damager, not the victim, so a blocked entity cannot hurt others; damage taken
        // is handled in onEntityDamage.
        if (checker.isBlocked(evt.getDamager())) {
            evt.setCancelled(cancelEntityDamageByEntity != 0);
        }
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onEntityRegainHealth(EntityRegainHealthEvent evt) {
        if (checker.isBlocked(evt)) {
            // The amount is zeroed before cancelling, so no health is gained whatever the flag
            // holds.
            evt.setAmount(0.0);
            evt.setCancelled(cancelRegainHealth != 0);
        }
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onEntityInteract(EntityInteractEvent evt) {
        if (checker.isBlocked(evt)) {
            evt.setCancelled(cancelEntityInteract != 0);
        }
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onEntityDamage(EntityDamageEvent evt) {
        if (checker.isBlocked(evt)) {
            // Fire ticks and damage are reset first, so the hit does nothing even if the event
            // stays uncancelled.
            evt.getEntity().setFireTicks(fireTicks);
            evt.setDamage(0.0);
            evt.setCancelled(cancelEntityDamage != 0);
        }
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onProjectileLaunch(ProjectileLaunchEvent evt) {
        Projectile entity = evt.getEntity();
        // Ender pearls always launch, whoever the shooter is.
        if (entity.getType() == EntityType.ENDER_PEARL) {
            return;
        }

        ProjectileSource shooter = entity.getShooter();
        // Only player shooters are checked; other projectile sources pass unchecked.
        if (shooter instanceof Player && checker.isBlockedPlayer((Player) shooter)) {
            evt.setCancelled(cancelProjectileLaunch != 0);
        }
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onFoodLevelChange(FoodLevelChangeEvent evt) {
        if (checker.isBlocked(evt)) {
            evt.setCancelled(cancelFoodLevelChange != 0);
        }
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onEntityTarget(EntityTargetEvent evt) {
        if (checker.isBlocked(evt.getTarget())) {
            // The target is cleared instead of cancelling the event, so the mob drops a blocked
            // target.
            evt.setTarget(null);
        }
    }

}
