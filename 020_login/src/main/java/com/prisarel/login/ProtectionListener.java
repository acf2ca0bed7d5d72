/*
 * Cancels entity events whenever the AuthenticationFlow reports that the event should be cancelled
 * or that the entity involved is restricted. The events covered are damage taken or dealt,
 * healing, hunger changes, interaction, projectile launches, bow shots and mob targeting. Every
 * handler asks the shared guard for a decision and only then changes the event, so the guard alone
 * decides which entities are restricted. Most handlers run at LOWEST priority and skip events that
 * are already cancelled, so the cancellation is in place before listeners at higher priorities
 * run.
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
     * Decides every cancellation made here; the listener keeps no state of its own.
     */
    private final AuthenticationFlow guard;

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onEntityDamage(EntityDamageEvent event) {
        if (guard.shouldCancel(event)) {
            // Fire ticks are cleared so the entity stops burning, and the damage is zeroed so a
            // listener that reads the event despite the cancellation still sees no damage.
            event.getEntity().setFireTicks(0);
            event.setDamage(0.0D);
            event.setCancelled(true);
        }
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onRegainHealth(EntityRegainHealthEvent event) {
        if (guard.shouldCancel(event)) {
            // The amount is zeroed before cancelling, for the same reason as in the damage
            // handler.
            event.setAmount(0.0D);
            event.setCancelled(true);
        }
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onEntityInteract(EntityInteractEvent event) {
        if (guard.shouldCancel(event)) {
            event.setCancelled(true);
        }
    }

    /*
     * prevents food level changes
     */
    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onFoodLevelChange(FoodLevelChangeEvent event) {
        if (guard.shouldCancel(event)) {
            event.setCancelled(true);
        }
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onProjectileLaunch(ProjectileLaunchEvent event) {
        Projectile entity = event.getEntity();
        // Ender pearls are exempt and always launch, whoever throws them.
        if (entity.getType() == EntityType.ENDER_PEARL) {
            return;
        }

        ProjectileSource shooter = entity.getShooter();
        // Projectiles from dispensers, mobs or any other non-player source are never blocked here.
        if (!(shooter instanceof Player)) {
            return;
        }

        Player player = (Player) shooter;
        if (guard.isRestrictedPlayer(player)) {
            event.setCancelled(true);
        }
    }

    /*
     * prevents damage caused by restricted entities
     */
    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onEntityDamageByEntity(EntityDamageByEntityEvent event) {
        // The damaging entity itself is checked, so for an arrow the guard receives the
        // projectile, not its shooter.
        if (guard.isRestricted(event.getDamager())) {
            event.setCancelled(true);
        }
    }

    /**
     * Runs at NORMAL rather than LOWEST, so LOWEST and LOW listeners see this event before it is
     * cancelled.
     */
    @EventHandler(ignoreCancelled = true, priority = EventPriority.NORMAL)
    public void onShootBow(EntityShootBowEvent event) {
        if (guard.shouldCancel(event)) {
            event.setCancelled(true);
        }
    }

    /*
     * prevents entities from targeting restricted entities
     */
    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onEntityTarget(EntityTargetEvent event) {
        if (guard.isRestricted(event.getTarget())) {
            // The event is not cancelled; clearing the target leaves the mob with nothing to
            // pursue.
            event.setTarget(null);
        }
    }
}
