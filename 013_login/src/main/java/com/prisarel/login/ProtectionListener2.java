/*
 * Cancels or neutralizes entity events for whatever the gate reports as protected: interaction,
 * projectile launch, bow shots, hunger change, health regain, damage taken and damage dealt, and
 * it clears mob targeting of protected entities. Most handlers run at LOWEST priority, so the
 * cancellation is set before listeners at higher priorities run, and ignoreCancelled skips events
 * that are already cancelled.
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

public class ProtectionListener2 implements EventListener {
    private final ProtectionListener gate;
    /**
     * Shift counts wrap mod 32 to 7 and 25, so 128 >>> 7 is 1 and 128 << 25 overflows to 0, giving
     * 1; every other cancel flag here is also 1, so each setCancelled call passes true.
     */
    private static int damageCancel = (128 >>> 167 | 128 << ~167 + 1);
    private static int damageByEntityCancel = Integer.reverse(Integer.MIN_VALUE);
    private static int foodCancel = (128 >>> 39 | 128 << -39) & ~0;
    private static int regainCancel = Integer.reverse(Integer.MIN_VALUE);
    /**
     * Evaluates to 0, so a protected entity that takes damage has its fire ticks cleared.
     */
    private static int fireTicks = (0 >>> 189 | 0 << ~189 + 1);
    private static int interactCancel = Integer.reverse(Integer.MIN_VALUE);
    private static int launchCancel = Integer.reverse(Integer.MIN_VALUE);
    private static int shootCancel = Integer.reverse(Integer.MIN_VALUE);

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onInteract(EntityInteractEvent event) {
        if (this.gate.isEventEntityProtected(event)) {
            event.setCancelled(interactCancel != 0);
        }
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onProjectileLaunch(ProjectileLaunchEvent event) {
        // Only player shooters are checked; other sources, such as blocks, fail the instanceof
        // test and launch normally.
        ProjectileSource shooter = event.getEntity().getShooter();
        if (shooter instanceof Player && this.gate.isPlayerProtected((Player) shooter)) {
            event.setCancelled(launchCancel != 0);
        }
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onDamage(EntityDamageEvent event) {
        if (this.gate.isEventEntityProtected(event)) {
            // Fire is cleared and damage zeroed before cancelling, so even a listener that later
            // uncancels the event finds zero damage.
            event.getEntity().setFireTicks(fireTicks);
            event.setDamage(0.0d);
            event.setCancelled(damageCancel != 0);
        }
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onTarget(EntityTargetEvent event) {
        // Clearing the target rather than cancelling stops the mob from pursuing a protected
        // entity.
        if (this.gate.isEntityProtected(event.getTarget())) {
            event.setTarget(null);
        }
    }

    /**
     * Unlike the other handlers, this one runs at NORMAL priority.
     */
    @EventHandler(ignoreCancelled = true, priority = EventPriority.NORMAL)
    public void onShootBow(EntityShootBowEvent event) {
        if (this.gate.isEventEntityProtected(event)) {
            event.setCancelled(shootCancel != 0);
        }
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onFoodLevelChange(FoodLevelChangeEvent event) {
        if (this.gate.isEventEntityProtected(event)) {
            event.setCancelled(foodCancel != 0);
        }
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onRegainHealth(EntityRegainHealthEvent event) {
        if (this.gate.isEventEntityProtected(event)) {
            // The amount is zeroed as well as cancelled, for the same reason as in onDamage.
            event.setAmount(0.0d);
            event.setCancelled(regainCancel != 0);
        }
    }

    public ProtectionListener2(ProtectionListener gate) {
        this.gate = gate;
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onDamageByEntity(EntityDamageByEntityEvent event) {
        // Checks the attacker, not the victim: a protected entity cannot deal damage, while damage
        // it receives is handled by onDamage, which also gets this event type.
        if (this.gate.isEntityProtected(event.getDamager())) {
            event.setCancelled(damageByEntityCancel != 0);
        }
    }
}
