/*
 * Stops restricted entities from taking part in combat, hunger, healing, interaction, projectiles
 * and mob targeting. Each handler asks protectionChecker whether the event, or an entity taken
 * from it, is restricted. If it is, the handler cancels the event using a static flag, or for
 * targeting clears the target. Most handlers run at LOWEST priority, so the cancellation is in
 * place before later listeners run. Because ignoreCancelled is set, events already cancelled by
 * someone else are skipped. The flags are static, so every instance shares the same settings.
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

/**
 * Lombok generates a constructor that takes protectionChecker, which is the only instance state.
 */
@RequiredArgsConstructor
public class EntityProtectionListener implements EventRegistrar6 {

    private final ProtectionService protectionChecker;

    /**
     * Value written to a restricted entity's fire ticks when it is damaged; 0 puts out any fire on
     * it.
     */
    private static int fireTicks;
    /**
     * These flags are passed straight to setCancelled, so true means cancel; the static block sets
     * every one to true.
     */
    private static boolean cancelEntityDamageByEntity;
    private static boolean cancelFoodChange;
    private static boolean cancelHealthRegain;
    private static boolean cancelEntityInteract;
    private static boolean cancelEntityDamage;
    private static boolean cancelProjectileLaunch;
    private static boolean cancelBowShoot;

    static {
        fireTicks = 0;
        cancelEntityDamageByEntity = true;
        cancelFoodChange = true;
        cancelHealthRegain = true;
        cancelEntityInteract = true;
        cancelEntityDamage = true;
        cancelProjectileLaunch = true;
        cancelBowShoot = true;
    }


    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onEntityDamageByEntity(EntityDamageByEntityEvent event) {
        // Checks the attacker, not the victim, so a restricted entity cannot hurt anything.
        if (protectionChecker.isRestricted(event.getDamager())) {
            event.setCancelled(cancelEntityDamageByEntity);
        }
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onFoodLevelChange(FoodLevelChangeEvent event) {
        if (protectionChecker.isRestricted(event)) {
            event.setCancelled(cancelFoodChange);
        }
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onRegainHealth(EntityRegainHealthEvent event) {
        if (protectionChecker.isRestricted(event)) {
            // The amount is zeroed before the cancel, so no health is gained even if
            // cancelHealthRegain is false.
            event.setAmount(0.0);
            event.setCancelled(cancelHealthRegain);
        }
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onEntityInteract(EntityInteractEvent event) {
        if (protectionChecker.isRestricted(event)) {
            event.setCancelled(cancelEntityInteract);
        }
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onEntityDamage(EntityDamageEvent event) {
        if (protectionChecker.isRestricted(event)) {
            // Fire is cleared and damage zeroed first, so the entity is unharmed even when the
            // cancel flag is false.
            event.getEntity().setFireTicks(fireTicks);
            event.setDamage(0.0);
            event.setCancelled(cancelEntityDamage);
        }
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onProjectileLaunch(ProjectileLaunchEvent event) {
        Projectile projectile = event.getEntity();
        // Ender pearls are exempt and launch even for restricted shooters.
        if (projectile.getType() == EntityType.ENDER_PEARL) {
            return;
        }

        ProjectileSource shooter = projectile.getShooter();
        // Only player shooters are checked; projectiles from mobs, blocks or no shooter always
        // launch.
        if (shooter instanceof Player && protectionChecker.isRestrictedPlayer((Player) shooter)) {
            event.setCancelled(cancelProjectileLaunch);
        }
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onEntityTarget(EntityTargetEvent event) {
        if (protectionChecker.isRestricted(event.getTarget())) {
            // Instead of cancelling, the target is cleared, so the mob loses its target.
            event.setTarget(null);
        }
    }

    /**
     * Unlike the other handlers, this one runs at NORMAL priority.
     */
    @EventHandler(ignoreCancelled = true, priority = EventPriority.NORMAL)
    public void onBowShoot(EntityShootBowEvent event) {
        if (protectionChecker.isRestricted(event)) {
            event.setCancelled(cancelBowShoot);
        }
    }
}
