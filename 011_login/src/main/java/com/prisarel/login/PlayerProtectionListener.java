/*
 * Cancels or neutralises entity events whenever the injected AirFilter reports that they concern a
 * guarded player or entity. Each check goes through guard, passing the whole event, a shooting
 * player, a target entity or the damager. The rules for which cases apply live in that filter. All
 * handlers skip events that are already cancelled. All but the bow handler run at LOWEST priority,
 * so these cancellations happen before most other listeners see the event.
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
public class PlayerProtectionListener implements ListenerModule {

    private final AirFilter guard;

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onFoodLevelChange(FoodLevelChangeEvent e) {
        if (guard.appliesTo(e)) {
            e.setCancelled(true);
        }
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onEntityDamage(EntityDamageEvent e) {
        if (guard.appliesTo(e)) {
            // Fire ticks are cleared so the entity stops burning, and damage is zeroed so any
            // listener that still receives the cancelled event sees no damage.
            e.getEntity().setFireTicks(0);
            e.setDamage(0.0);
            e.setCancelled(true);
        }
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onEntityInteract(EntityInteractEvent e) {
        if (guard.appliesTo(e)) {
            e.setCancelled(true);
        }
    }

    /**
     * Runs at NORMAL, unlike the others, so LOWEST and LOW listeners see the bow shot before it is
     * cancelled.
     */
    @EventHandler(ignoreCancelled = true, priority = EventPriority.NORMAL)
    public void onEntityShootBow(EntityShootBowEvent e) {
        if (guard.appliesTo(e)) {
            e.setCancelled(true);
        }
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onProjectileLaunch(ProjectileLaunchEvent e) {
        Projectile projectile = e.getEntity();
        // Ender pearls are exempt and launch whatever the shooter.
        if (projectile.getType() == EntityType.ENDER_PEARL) {
            return;
        }

        ProjectileSource shooter = projectile.getShooter();
        // Only player shooters are checked; projectiles from any other source are never cancelled
        // here.
        if (shooter instanceof Player && guard.appliesToPlayer((Player) shooter)) {
            e.setCancelled(true);
        }
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onEntityTarget(EntityTargetEvent e) {
        if (guard.appliesTo(e.getTarget())) {
            // Setting the target to null instead of cancelling leaves the event running with no
            // target whenever the would-be target is guarded.
            e.setTarget(null);
        }
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onEntityDamageByEntity(EntityDamageByEntityEvent e) {
        // The damager, not the event, is passed to the guard, so the decision rests on who deals
        // the damage.
        if (guard.appliesTo(e.getDamager())) {
            e.setCancelled(true);
        }
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onEntityRegainHealth(EntityRegainHealthEvent e) {
        if (guard.appliesTo(e)) {
            // The amount is zeroed before cancelling so a listener that still processes the
            // cancelled event sees nothing regained.
            e.setAmount(0.0);
            e.setCancelled(true);
        }
    }
}
