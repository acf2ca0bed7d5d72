/*
 * Blocks or neutralises entity events for whatever the AirCheck guard flags: bow shots, projectile
 * launches, damage, targeting, interaction, hunger and healing. Each handler asks the guard about
 * the event, its entity, its damager or its shooter, and acts only when that check returns true.
 * Every handler passes "flag != 0" to setCancelled, so the static flags decide whether a matched
 * event is really cancelled. All handlers but the bow one run at LOWEST priority, first in
 * Bukkit's order, and skip events that are already cancelled.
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
public class GuardListener implements EventRegistrar6 {

    private static int interactCancel;
    private static int projectileCancel;
    private static int fireTicks = 0 >>> 195 | 0 << -195;
    private static int foodCancel;
    private static int damageCancel;
    private static int regainCancel;
    private static int shootBowCancel;
    private static int damageByEntityCancel;

    /**
     * This is the only source of block decisions for every handler here, and it is set through the
     * Lombok-made constructor.
     */
    private final AirCheck guard;

    static {
        // The handlers read these values only as zero or non-zero.
        damageCancel = Integer.reverse(Integer.MIN_VALUE);
        damageByEntityCancel = (16 >>> 164 | 16 << -164) & ~0;
        foodCancel = Integer.reverse(Integer.MIN_VALUE);
        regainCancel = (256 >>> 200 | 256 << ~200 + 1) & ~0;
        interactCancel = 262144 >>> 50 | 262144 << -50;
        projectileCancel = 33554432 >>> 217 | 33554432 << -217;
        shootBowCancel = Integer.reverse(Integer.MIN_VALUE);
    }

    /**
     * This runs at NORMAL, after LOWEST listeners, so a shot they already cancelled is skipped
     * here.
     */
    @EventHandler(
            ignoreCancelled = true,
            priority = EventPriority.NORMAL
    )
    public void onEntityShootBow(EntityShootBowEvent event) {
        if (guard.shouldBlock(event)) {
            event.setCancelled(shootBowCancel != 0);
        }
    }

    @EventHandler(
            priority = EventPriority.LOWEST,
            ignoreCancelled = true
    )
    public void onProjectileLaunch(ProjectileLaunchEvent event) {
        Projectile projectile = event.getEntity();
        // Ender pearls return before the shooter is examined, so a restricted player can still
        // throw them.
        if (projectile.getType() == EntityType.ENDER_PEARL) {
            return;
        }

        ProjectileSource source = projectile.getShooter();
        // Shooters that are not players are never blocked, and the cast runs only after the
        // instanceof check passes.
        if (source instanceof Player && guard.isRestricted((Player) source)) {
            event.setCancelled(projectileCancel != 0);
        }
    }

    @EventHandler(
            priority = EventPriority.LOWEST,
            ignoreCancelled = true
    )
    public void onEntityDamage(EntityDamageEvent event) {
        if (guard.shouldBlock(event)) {
            // Fire ticks are cleared and damage is set to 0 before the cancel, so the entity takes
            // no damage even when damageCancel is zero. fireTicks is always 0, because shifting 0
            // either way gives 0.
            event.getEntity().setFireTicks(fireTicks);
            event.setDamage(0.0);
            event.setCancelled(damageCancel != 0);
        }
    }

    @EventHandler(
            priority = EventPriority.LOWEST,
            ignoreCancelled = true
    )
    public void onEntityTarget(EntityTargetEvent event) {
        // Clearing the target makes the mob drop its aim rather than cancelling the event. A null
        // target is passed to shouldBlock as it is.
        if (guard.shouldBlock(event.getTarget())) {
            event.setTarget(null);
        }
    }

    @EventHandler(
            priority = EventPriority.LOWEST,
            ignoreCancelled = true
    )
    public void onEntityDamageByEntity(EntityDamageByEntityEvent event) {
        // The attacker is checked, not the victim, so a flagged entity cannot hurt others.
        if (guard.shouldBlock(event.getDamager())) {
            event.setCancelled(damageByEntityCancel != 0);
        }
    }

    @EventHandler(
            priority = EventPriority.LOWEST,
            ignoreCancelled = true
    )
    public void onEntityInteract(EntityInteractEvent event) {
        if (guard.shouldBlock(event)) {
            event.setCancelled(interactCancel != 0);
        }
    }

    @EventHandler(
            priority = EventPriority.LOWEST,
            ignoreCancelled = true
    )
    public void onFoodLevelChange(FoodLevelChangeEvent event) {
        if (guard.shouldBlock(event)) {
            event.setCancelled(foodCancel != 0);
        }
    }

    @EventHandler(
            priority = EventPriority.LOWEST,
            ignoreCancelled = true
    )
    public void onEntityRegainHealth(EntityRegainHealthEvent event) {
        if (guard.shouldBlock(event)) {
            // As with damage, the healing amount is set to 0 first, so no health comes back
            // whatever regainCancel holds.
            event.setAmount(0);
            event.setCancelled(regainCancel != 0);
        }
    }

}
