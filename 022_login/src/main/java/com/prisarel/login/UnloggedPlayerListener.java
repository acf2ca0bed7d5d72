/*
 * Cancels or neutralizes entity events for which the shared LoginGuardListener check returns true,
 * covering damage dealt and taken, healing, food, projectiles, bow shots, interaction and mob
 * targeting. Each handler asks the guard one question and then changes the event. The cancel flags
 * set in the static block all evaluate to 1, so setCancelled receives true. Most handlers run at
 * LOWEST priority, so later listeners see the event already cancelled, and ignoreCancelled skips
 * events that were cancelled before.
 */
package com.prisarel.login;

import org.bukkit.entity.Player;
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

public class UnloggedPlayerListener implements EventRegistrar6 {
    private static int shootBowCancel;
    private static int damageByEntityCancel;
    private static int foodCancel;
    /**
     * Zero rotated by any amount is 0, so matched damaged entities get their fire ticks set to 0.
     */
    private static int damageFireTicks = (0 >>> 222 | 0 << ~222 + 1) & ~0;
    private static int regainCancel;
    private static int projectileCancel;
    private static int interactCancel;

    private final LoginGuardListener guard;
    /**
     * 33554432 is 2^25, and rotating it right by 89 (25 mod 32) gives 1, so damage events are
     * cancelled.
     */
    private static int damageCancel = (33554432 >>> 89 | 33554432 << ~89 + 1) & ~0;

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onEntityInteract(EntityInteractEvent event) {
        if (guard.isEntityEventBlocked(event)) {
            event.setCancelled(interactCancel != 0);
        }
    }

    public UnloggedPlayerListener(LoginGuardListener loginGuardListener) {
        this.guard = loginGuardListener;
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onEntityRegainHealth(EntityRegainHealthEvent entityRegainHealthEvent) {
        if (this.guard.isEntityEventBlocked(entityRegainHealthEvent)) {
            // The heal amount is zeroed as well as the event being cancelled, so a later listener
            // that un-cancels it still restores no health.
            entityRegainHealthEvent.setAmount(0.0);
            entityRegainHealthEvent.setCancelled(regainCancel != 0);
        }
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onEntityDamageByEntity(EntityDamageByEntityEvent entityDamageByEntityEvent) {
        // Checks the damager rather than the victim; victims are handled by onEntityDamage.
        if (this.guard.isEntityAuthorized(entityDamageByEntityEvent.getDamager())) {
            entityDamageByEntityEvent.setCancelled(damageByEntityCancel != 0);
        }
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onProjectileLaunch(ProjectileLaunchEvent projectileLaunchEvent) {
        // The instanceof test excludes non-player shooters and a null shooter, so only Player
        // shooters reach the guard.
        ProjectileSource source = projectileLaunchEvent.getEntity().getShooter();
        if (source instanceof Player && this.guard.isAuthorized((Player)source)) {
            projectileLaunchEvent.setCancelled(projectileCancel != 0);
        }
    }

    static {
        // Integer.reverse(Integer.MIN_VALUE) is 1. The rotations below also give 1; for example
        // 524288 is 2^19, rotated right by 179 (19 mod 32).
        projectileCancel = Integer.reverse(Integer.MIN_VALUE);
        shootBowCancel = Integer.reverse(Integer.MIN_VALUE);
        regainCancel = Integer.reverse(Integer.MIN_VALUE);
        interactCancel = Integer.reverse(Integer.MIN_VALUE);
        damageByEntityCancel = 524288 >>> 179 | 524288 << ~179 + 1;
        foodCancel = 256 >>> 168 | 256 << ~168 + 1;
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onEntityTarget(EntityTargetEvent entityTargetEvent) {
        if (this.guard.isEntityAuthorized(entityTargetEvent.getTarget())) {
            // Clearing the target stops the targeting, while the event itself stays uncancelled.
            entityTargetEvent.setTarget(null);
        }
    }

    /**
     * Unlike the other handlers, this one runs at NORMAL priority, after listeners at LOWEST.
     */
    @EventHandler(ignoreCancelled = true, priority = EventPriority.NORMAL)
    public void onEntityShootBow(EntityShootBowEvent entityShootBowEvent) {
        if (this.guard.isEntityEventBlocked(entityShootBowEvent)) {
            entityShootBowEvent.setCancelled(shootBowCancel != 0);
        }
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onEntityDamage(EntityDamageEvent entityDamageEvent) {
        if (this.guard.isEntityEventBlocked(entityDamageEvent)) {
            // Fire ticks and damage are reset before cancelling, so burning stops and no damage is
            // left if another listener un-cancels the event.
            entityDamageEvent.getEntity().setFireTicks(damageFireTicks);
            entityDamageEvent.setDamage(0.0);
            entityDamageEvent.setCancelled(damageCancel != 0);
        }
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onFoodLevelChange(FoodLevelChangeEvent foodLevelChangeEvent) {
        if (this.guard.isEntityEventBlocked(foodLevelChangeEvent)) {
            foodLevelChangeEvent.setCancelled(foodCancel != 0);
        }
    }
}
