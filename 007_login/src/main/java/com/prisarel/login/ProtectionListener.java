/*
 * Bukkit listener that stops damage, healing, hunger, targeting, bow shots and projectile launches
 * involving entities that an AirRule marks as protected or restricted. Each handler asks the
 * AirRule whether to act, and if so cancels the event, with some handlers also zeroing its amount
 * first. ignoreCancelled makes every handler skip events that are already cancelled.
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

    private static int shootBowCancel;
    private static int damageCancel;
    private static int regainCancel;
    private static int projectileCancel;
    private static int damageByEntityCancel;
    private static int interactCancel;
    private static int fireTicks;


    static {
        // Each cancel flag works out to 1: reverse(MIN_VALUE) is 1, and for 1 the shifts by 128
        // and by 32 both reduce mod 32 to 0, giving 1 | 1; so every handler passes true to
        // setCancelled.
        shootBowCancel = Integer.reverse(Integer.MIN_VALUE);
        fireTicks = 0 >>> 71 | 0 << 24;
        damageCancel = 1 >>> 128 | 1 << 32;
        damageByEntityCancel = Integer.reverse(Integer.MIN_VALUE);
        regainCancel = Integer.reverse(Integer.MIN_VALUE);
        interactCancel = Integer.reverse(Integer.MIN_VALUE);
        // 2^20 >>> 52 shifts by 20 and gives 1, while << 12 overflows to 0, so projectileCancel is
        // 1.
        projectileCancel = 1048576 >>> 52 | 1048576 << 12;
    }

    private final AirRule protection;
    private static int foodCancel;

    static {
        // 2^18 >>> 146 shifts by 18 and gives 1; ~146 + 1 is -146, which is a shift of 14 mod 32
        // and overflows to 0.
        foodCancel = 262144 >>> 146 | 262144 << ~146 + 1;
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onEntityDamage(EntityDamageEvent event) {
        if (protection.shouldCancel(event)) {
            // Puts out any fire, since fireTicks is 0, and zeroes the damage as well as
            // cancelling.
            event.getEntity().setFireTicks(fireTicks);
            event.setDamage(0.0);
            event.setCancelled(damageCancel != 0);
        }
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onEntityInteract(EntityInteractEvent event) {
        if (protection.shouldCancel(event))
            event.setCancelled(interactCancel != 0);
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onProjectileLaunch(ProjectileLaunchEvent event) {
        Projectile proj = event.getEntity();
        // Ender pearls always pass; only other projectiles launched by restricted players are
        // cancelled.
        if (proj.getType() == EntityType.ENDER_PEARL) return;

        ProjectileSource shooter = proj.getShooter();
        // Shooters that are not players are never checked.
        if (shooter instanceof Player && protection.isRestricted((Player) shooter)) {
            event.setCancelled(projectileCancel != 0);
        }
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onEntityRegainHealth(EntityRegainHealthEvent event) {
        if (protection.shouldCancel(event)) {
            event.setAmount(0.0);
            event.setCancelled(regainCancel != 0);
        }
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onEntityDamageByEntity(EntityDamageByEntityEvent event) {
        // Checks the damager, not the victim, so a protected entity cannot deal damage this way;
        // damage to the victim is handled in onEntityDamage.
        if (protection.isProtected(event.getDamager()))
            event.setCancelled(damageByEntityCancel != 0);
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onFoodLevelChange(FoodLevelChangeEvent event) {
        if (protection.shouldCancel(event))
            event.setCancelled(foodCancel != 0);
    }

    /**
     * Runs at NORMAL rather than LOWEST, so handlers registered at LOWEST and LOW see this event
     * first.
     */
    @EventHandler(ignoreCancelled = true, priority = EventPriority.NORMAL)
    public void onEntityShootBow(EntityShootBowEvent event) {
        if (protection.shouldCancel(event))
            event.setCancelled(shootBowCancel != 0);
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onEntityTarget(EntityTargetEvent event) {
        // Clears the target instead of cancelling, so the event goes ahead but the entity no
        // longer targets the protected one.
        if (protection.isProtected(event.getTarget()))
            event.setTarget(null);
    }
}
