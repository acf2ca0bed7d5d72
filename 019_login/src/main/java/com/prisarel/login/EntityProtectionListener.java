/*
 * Bukkit listener that blocks or neutralises entity actions for the events, entities or players
 * that the injected filter selects: hunger changes, mob targeting, bow shots, interactions,
 * healing, damage dealt and taken, and projectile launches. Each cancel decision reads a static
 * int flag that the static block sets once, and only tests whether it is nonzero. Most handlers
 * run at LOWEST priority, so they act before other listeners. ignoreCancelled skips any event that
 * is already cancelled.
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
public class EntityProtectionListener implements EventRegistrar {

    /**
     * Handlers read these only through a nonzero test, so for each flag only zero versus nonzero
     * matters, except fireTicks, which is applied as a tick count.
     */
    private static int interactCancelled;
    private static int regainCancelled;
    private static int foodCancelled;
    private static int damageByEntityCancelled;
    private static int projectileLaunchCancelled;
    private static int shootBowCancelled;
    private static int damageCancelled;
    private static int fireTicks;

    static {
        // Each expression is a constant with no inputs. Making a flag zero stops its handler from
        // cancelling the event.
        fireTicks = 0 >>> 226 | 0 << -226;
        damageCancelled = 16384 >>> 174 | 16384 << -174;
        damageByEntityCancelled = Integer.MIN_VALUE >>> 255 | Integer.MIN_VALUE << ~255 + 1;
        foodCancelled = 1 >>> 192 | 1 << ~192 + 1;
        regainCancelled = Integer.reverse(Integer.MIN_VALUE);
        interactCancelled = Integer.reverse(Integer.MIN_VALUE);
        projectileLaunchCancelled = Integer.reverse(Integer.MIN_VALUE);
        shootBowCancelled = (256 >>> 72 | 256 << -72) & ~0;
    }

    /**
     * Decides which events, entities or players are protected. It is supplied through the
     * Lombok-generated constructor.
     */
    private final EventFilter filter;

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onFoodLevelChange(FoodLevelChangeEvent event) {
        if (filter.test(event)) {
            event.setCancelled(foodCancelled != 0);
        }
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onEntityTarget(EntityTargetEvent event) {
        // Clears the target rather than cancelling, so the mob is left with no target when it
        // picks a filtered entity.
        if (filter.testEntity(event.getTarget())) {
            event.setTarget(null);
        }
    }

    /**
     * Unlike the other handlers, this one runs at NORMAL priority, so LOWEST-priority listeners
     * see the shot first.
     */
    @EventHandler(ignoreCancelled = true, priority = EventPriority.NORMAL)
    public void onEntityShootBow(EntityShootBowEvent event) {
        if (filter.test(event)) {
            event.setCancelled(shootBowCancelled != 0);
        }
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onEntityInteract(EntityInteractEvent event) {
        if (filter.test(event)) {
            event.setCancelled(interactCancelled != 0);
        }
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onEntityRegainHealth(EntityRegainHealthEvent event) {
        if (filter.test(event)) {
            // Zeroing the amount as well means the heal gives nothing even if another listener
            // later uncancels the event.
            event.setAmount(0.0);
            event.setCancelled(regainCancelled != 0);
        }
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onEntityDamageByEntity(EntityDamageByEntityEvent event) {
        // Tests the attacker, not the victim, so filtered entities cannot deal damage. The victim
        // side is handled by onEntityDamage.
        if (filter.testEntity(event.getDamager())) {
            event.setCancelled(damageByEntityCancelled != 0);
        }
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onEntityDamage(EntityDamageEvent event) {
        if (filter.test(event)) {
            // Along with zero damage, the burning time is reset to the fixed fireTicks value.
            event.getEntity().setFireTicks(fireTicks);
            event.setDamage(0.0);
            event.setCancelled(damageCancelled != 0);
        }
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onProjectileLaunch(ProjectileLaunchEvent event) {
        Projectile entity = event.getEntity();
        // Ender pearls always return early and are never cancelled here.
        if (entity.getType() == EntityType.ENDER_PEARL) {
            return;
        }

        ProjectileSource shooter = entity.getShooter();
        // A null shooter or a non-player shooter fails instanceof, so only player launches are
        // tested.
        if (shooter instanceof Player && filter.testPlayer((Player) shooter)) {
            event.setCancelled(projectileLaunchCancelled != 0);
        }
    }

}
