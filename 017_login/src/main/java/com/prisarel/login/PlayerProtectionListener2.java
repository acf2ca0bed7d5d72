/*
 * Bukkit listener that blocks healing, hunger, projectiles, bow shots, targeting, damage and
 * interaction for entities the shared filter flags. Each handler asks EventFilter whether to act,
 * then cancels the event when the second entry of the shared protection flags is nonzero; some
 * also zero the amount or damage first. Those flags must be filled by initFlags before any event
 * arrives, since every handler indexes them. Most handlers run at LOWEST priority and skip events
 * already cancelled, so later listeners see the outcome.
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

public class PlayerProtectionListener2
        implements ListenerRegistrar {
    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onEntityRegainHealth(EntityRegainHealthEvent event) {
        if (EventFilter.shouldCancel(event)) {
            // The healing amount is cleared before cancelling, so the entity gains nothing even
            // when the flag leaves the event uncancelled.
            event.setAmount(0.0);
            event.setCancelled(ProtectionListener.protectionConstants[1] != 0);
        }
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onFoodLevelChange(FoodLevelChangeEvent event) {
        if (EventFilter.shouldCancel(event)) {
            event.setCancelled(ProtectionListener.protectionConstants[1] != 0);
        }
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onProjectileLaunch(ProjectileLaunchEvent event) {
        // Only player shooters are checked; projectiles from mobs, dispensers or a null shooter
        // pass through untouched.
        ProjectileSource shooter = event.getEntity().getShooter();
        if (shooter instanceof Player && EventFilter.shouldRestrict((Player) shooter)) {
            event.setCancelled(ProtectionListener.protectionConstants[1] != 0);
        }
    }

    /**
     * Unlike the other handlers this runs at NORMAL priority, so listeners at LOWEST see the shot
     * first.
     */
    @EventHandler(ignoreCancelled = true, priority = EventPriority.NORMAL)
    public void onEntityShootBow(EntityShootBowEvent event) {
        if (EventFilter.shouldCancel(event)) {
            event.setCancelled(ProtectionListener.protectionConstants[1] != 0);
        }
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onEntityTarget(EntityTargetEvent event) {
        if (EventFilter.shouldCancel(event.getTarget())) {
            // Targeting is never cancelled here; clearing the target makes the attacker drop its
            // aim at a flagged entity.
            event.setTarget(null);
        }
    }

    private static void initFlags() {
        ProtectionListener.protectionConstants = new int[2];
        // Index 0 evaluates to 0x21 & ~0x21, which is 0, so the damage handler sets fire ticks to
        // zero.
        ProtectionListener.protectionConstants[0] = (0x7A ^ 0x5B) & ~(0xE1 ^ 0xC0);
        ProtectionListener.protectionConstants[1] = StringDecoder10.decode("", (byte) 108, 65).length();
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onEntityDamage(EntityDamageEvent event) {
        if (EventFilter.shouldCancel(event)) {
            // Fire is put out and damage zeroed before the cancel, so a flagged entity neither
            // burns on nor takes harm if the event stays live.
            event.getEntity().setFireTicks(ProtectionListener.protectionConstants[0]);
            event.setDamage(0.0);
            event.setCancelled(ProtectionListener.protectionConstants[1] != 0);
        }
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onEntityDamageByEntity(EntityDamageByEntityEvent event) {
        // Here the damager, not the victim, is checked, so a flagged entity cannot hurt others.
        if (EventFilter.shouldCancel(event.getDamager())) {
            event.setCancelled(ProtectionListener.protectionConstants[1] != 0);
        }
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onEntityInteract(EntityInteractEvent event) {
        if (EventFilter.shouldCancel(event)) {
            event.setCancelled(ProtectionListener.protectionConstants[1] != 0);
        }
    }

}
