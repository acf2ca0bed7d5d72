/*
 * Blocks gameplay effects for entities that the shared PlayerAuthListener reports as protected:
 * healing, interaction, dealing and taking damage, being targeted, launching projectiles, hunger
 * changes and bow shots. Each handler asks the listener whether the event or entity is protected
 * and, if so, neutralises or cancels the event. The cancel flags are static ints fixed at class
 * load, and a handler cancels only when its flag is nonzero.
 */
package com.prisarel.login;

import org.bukkit.entity.Entity;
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

public class GlideEventListener implements EventRegistrar6 {

    private static int foodCancel;
    /**
     * Decides which events and entities count as protected; every handler delegates that test to
     * it.
     */
    private final PlayerAuthListener listener;
    private static int regainCancel;
    /**
     * Integer.reverse(0) is 0, so a protected entity that takes damage has its fire ticks set to
     * 0, which puts out any burning.
     */
    private static int fireTicks = Integer.reverse(0);
    private static int shootBowCancel;
    private static int interactCancel;
    /**
     * Integer.reverse moves the sign bit to bit 0, so this is 1 and damage to protected entities
     * is cancelled.
     */
    private static int damageCancel = Integer.reverse(Integer.MIN_VALUE);
    /**
     * Java masks int shift distances to five bits, so this is 2^26 >>> 26 | 2^26 << 6, which is 1
     * | 0 = 1.
     */
    private static int damageEntityCancel = 67108864 >>> 250 | 67108864 << -250;
    private static int projectileCancel;

    static {
        foodCancel = Integer.reverse(Integer.MIN_VALUE);
        // The same masking gives 2^27 >>> 27 = 1 and 2^27 << 5, which overflows to 0, so this is 1
        // and the & ~0 leaves it unchanged.
        regainCancel = (134217728 >>> 187 | 134217728 << ~187 + 1) & ~0;
        interactCancel = Integer.reverse(Integer.MIN_VALUE);
        projectileCancel = Integer.reverse(Integer.MIN_VALUE);
        shootBowCancel = Integer.reverse(Integer.MIN_VALUE);
    }

    public GlideEventListener(PlayerAuthListener listener) {
        this.listener = listener;
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onEntityRegainHealth(EntityRegainHealthEvent event) {
        if (listener.isProtectedEntityEvent(event)) {
            // Zeroes the heal amount before cancelling, so the heal stays at 0 even if a later
            // handler uncancels the event.
            event.setAmount(0.0d);
            event.setCancelled(regainCancel != 0);
        }
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onEntityInteract(EntityInteractEvent event) {
        if (listener.isProtectedEntityEvent(event)) {
            event.setCancelled(interactCancel != 0);
        }
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onEntityDamageByEntity(EntityDamageByEntityEvent event) {
        // Tests the damager rather than the victim, so a protected entity cannot hurt others;
        // damage dealt to it is handled by onEntityDamage.
        Entity damager = event.getDamager();
        if (listener.isProtectedEntity(damager)) {
            event.setCancelled(damageEntityCancel != 0);
        }
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onEntityDamage(EntityDamageEvent event) {
        if (listener.isProtectedEntityEvent(event)) {
            // Extinguishes the entity, zeroes the damage and then cancels, so the entity neither
            // keeps burning nor loses health if the cancel is reverted.
            event.getEntity().setFireTicks(fireTicks);
            event.setDamage(0.0d);
            event.setCancelled(damageCancel != 0);
        }
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onEntityTarget(EntityTargetEvent event) {
        if (listener.isProtectedEntity(event.getTarget())) {
            // Clearing the target leaves the event uncancelled but makes the creature stop
            // targeting the protected entity.
            event.setTarget(null);
        }
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onProjectileLaunch(ProjectileLaunchEvent event) {
        // The shooter can be a source that is not a player, so only player shooters are checked,
        // through isProtectedPlayer.
        ProjectileSource shooter = event.getEntity().getShooter();
        if (shooter instanceof Player && listener.isProtectedPlayer((Player) shooter)) {
            event.setCancelled(projectileCancel != 0);
        }
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onFoodLevelChange(FoodLevelChangeEvent event) {
        if (listener.isProtectedEntityEvent(event)) {
            event.setCancelled(foodCancel != 0);
        }
    }

    /**
     * Runs at NORMAL priority, unlike the other handlers at LOWEST, so handlers at LOWEST and LOW
     * see the bow shot before it is cancelled here.
     */
    @EventHandler(ignoreCancelled = true, priority = EventPriority.NORMAL)
    public void onEntityShootBow(EntityShootBowEvent event) {
        if (listener.isProtectedEntityEvent(event)) {
            event.setCancelled(shootBowCancel != 0);
        }
    }

}
