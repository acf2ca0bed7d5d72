/*
 * Suppresses interaction, bow and projectile use, healing, damage, hunger changes and mob
 * targeting, based on answers from the PlayerAuthListener given at construction. Each handler asks
 * the guard about the event, its target, its damager or its player shooter. When the answer is
 * true, it cancels the event with a flag field or clears the target. Every handler sets
 * ignoreCancelled, and all but the bow handler run at LOWEST priority.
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

public class ProtectionListener implements EventRegistrar6 {

    /**
     * Each cancel field is used as (field != 0) in setCancelled. fireTicks is written to the
     * entity's fire timer.
     */
    private static int cancelDamageByEntity = Integer.reverse(Integer.MIN_VALUE);
    private static int cancelRegainHealth = Integer.reverse(Integer.MIN_VALUE);
    private static int cancelInteract = 64 >>> 134 | 64 << -134;
    private static int fireTicks = (0 >>> 81 | 0 << -81) & ~0;
    private static int cancelDamage = Integer.reverse(Integer.MIN_VALUE);
    private static int cancelFoodChange = Integer.MIN_VALUE >>> 127 | Integer.MIN_VALUE << ~127 + 1;
    private static int cancelProjectileLaunch = Integer.reverse(Integer.MIN_VALUE);
    private static int cancelShootBow = 8388608 >>> 183 | 8388608 << -183;
    /**
     * Every decision comes from this guard. It is not null-checked, so a null guard fails on the
     * first event.
     */
    private final PlayerAuthListener guard;

    public ProtectionListener(PlayerAuthListener guard) {
        this.guard = guard;
    }

    /**
     * LOWEST runs before handlers of higher priorities, and ignoreCancelled skips events that are
     * already cancelled.
     */
    @EventHandler(
        priority = EventPriority.LOWEST,
        ignoreCancelled = true
    )
    public void onEntityInteract(EntityInteractEvent event) {
        if (this.guard.isEntityAuthRequired(event)) {
            event.setCancelled(cancelInteract != 0);
        }

    }

    /**
     * Runs at NORMAL priority, so handlers at LOWEST and LOW see the shot first.
     */
    @EventHandler(
        ignoreCancelled = true,
        priority = EventPriority.NORMAL
    )
    public void onEntityShootBow(EntityShootBowEvent event) {
        if (this.guard.isEntityAuthRequired(event)) {
            event.setCancelled(cancelShootBow != 0);
        }

    }

    @EventHandler(
        priority = EventPriority.LOWEST,
        ignoreCancelled = true
    )
    public void onEntityTarget(EntityTargetEvent event) {
        // This asks about the target rather than the event, and clears the target instead of
        // cancelling.
        if (this.guard.isEntityAllowed(event.getTarget())) {
            event.setTarget(null);
        }

    }

    @EventHandler(
        priority = EventPriority.LOWEST,
        ignoreCancelled = true
    )
    public void onEntityRegainHealth(EntityRegainHealthEvent event) {
        if (this.guard.isEntityAuthRequired(event)) {
            // The amount is also zeroed, so a later handler that uncancels the event still
            // restores no health.
            event.setAmount(0.0D);
            event.setCancelled(cancelRegainHealth != 0);
        }

    }

    @EventHandler(
        priority = EventPriority.LOWEST,
        ignoreCancelled = true
    )
    public void onEntityDamage(EntityDamageEvent event) {
        if (this.guard.isEntityAuthRequired(event)) {
            // Also sets the fire timer and zeroes the damage, so nothing carries over if another
            // handler uncancels the event.
            event.getEntity().setFireTicks(fireTicks);
            event.setDamage(0.0D);
            event.setCancelled(cancelDamage != 0);
        }

    }

    @EventHandler(
        priority = EventPriority.LOWEST,
        ignoreCancelled = true
    )
    public void onFoodLevelChange(FoodLevelChangeEvent event) {
        if (this.guard.isEntityAuthRequired(event)) {
            event.setCancelled(cancelFoodChange != 0);
        }

    }

    @EventHandler(
        priority = EventPriority.LOWEST,
        ignoreCancelled = true
    )
    public void onProjectileLaunch(ProjectileLaunchEvent event) {
        // Shooters that are not players are skipped by the instanceof check. For players the
        // guard's isAllowed(Player) overload decides.
        ProjectileSource shooter = event.getEntity().getShooter();
        if (shooter instanceof Player && this.guard.isAllowed((Player)shooter)) {
            event.setCancelled(cancelProjectileLaunch != 0);
        }

    }

    @EventHandler(
        priority = EventPriority.LOWEST,
        ignoreCancelled = true
    )
    public void onEntityDamageByEntity(EntityDamageByEntityEvent event) {
        // This checks the attacker. The victim is covered by onEntityDamage, because Bukkit
        // delivers this subclass event to EntityDamageEvent handlers too.
        if (this.guard.isEntityAllowed(event.getDamager())) {
            event.setCancelled(cancelDamageByEntity != 0);
        }

    }
}
