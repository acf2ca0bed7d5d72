package com.prisarel.login;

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

public class LoginRestrictionListener implements CompletionListener {

    private final PlayerAuthListener session;

    public LoginRestrictionListener(PlayerAuthListener session) {
        this.session = session;
    }

    /**
     * Zero rotated by any distance stays 0, so burning is cleared completely.
     */
    private static int fireTicks = 0 >>> 17 | 0 << ~17 + 1;
    // Cancel flags, each evaluates to a non-zero value
    private static int cancelInteract;
    private static int cancelProjectileLaunch;
    private static int cancelDamage;
    private static int cancelDamageByEntity;
    private static int cancelBowShoot;
    private static int cancelFoodChange;
    private static int cancelRegainHealth;

    /**
     * LOWEST runs first, so later listeners see the already-cancelled event. ignoreCancelled skips
     * events that were cancelled earlier.
     */
    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onEntityDamage(EntityDamageEvent event) {
        // The handlers below act only when this check returns true.
        if (!session.isEntityEventExempt(event)) return;

        event.getEntity().setFireTicks(fireTicks);
        // Damage is zeroed as well as cancelled, so a later listener that uncancels the event
        // still deals none.
        event.setDamage(0.0D);
        event.setCancelled(cancelDamage != 0);
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onEntityDamageByEntity(EntityDamageByEntityEvent event) {
        if (!session.isEntityExempt(event.getDamager())) return;
        event.setCancelled(cancelDamageByEntity != 0);
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onEntityRegainHealth(EntityRegainHealthEvent event) {
        if (!session.isEntityEventExempt(event)) return;
        event.setAmount(0.0D);
        event.setCancelled(cancelRegainHealth != 0);
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onFoodLevelChange(FoodLevelChangeEvent event) {
        if (!session.isEntityEventExempt(event)) return;
        event.setCancelled(cancelFoodChange != 0);
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onEntityTarget(EntityTargetEvent event) {
        if (!session.isEntityExempt(event.getTarget())) return;
        // The target is cleared instead of cancelling, so the mob stays idle.
        event.setTarget(null);
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onEntityInteract(EntityInteractEvent event) {
        if (!session.isEntityEventExempt(event)) return;
        event.setCancelled(cancelInteract != 0);
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onProjectileLaunch(ProjectileLaunchEvent event) {
        Projectile projectile = event.getEntity();
        ProjectileSource shooter = projectile.getShooter();
        // A non-player or null shooter fails instanceof and is left untouched.
        if (!(shooter instanceof Player) || !session.requiresLogin((Player) shooter)) return;
        event.setCancelled(cancelProjectileLaunch != 0);
    }

    /**
     * This one runs at NORMAL, after LOWEST and LOW listeners.
     */
    @EventHandler(ignoreCancelled = true, priority = EventPriority.NORMAL)
    public void onEntityShootBow(EntityShootBowEvent event) {
        if (!session.isEntityEventExempt(event)) return;
        event.setCancelled(cancelBowShoot != 0);
    }

    static {
        cancelDamage = Integer.reverse(Integer.MIN_VALUE);
        cancelDamageByEntity = Integer.reverse(Integer.MIN_VALUE);
        cancelFoodChange = Integer.reverse(Integer.MIN_VALUE);
        // 67108864 is 2^26. 58 & 31 is 26, giving 1, and the left shift by 6 overflows to 0. The
        // other flags work the same way and are all 1.
        cancelRegainHealth = (67108864 >>> 58 | 67108864 << -58) & ~0;
        cancelInteract = (524288 >>> 211 | 524288 << -211) & ~0;
        cancelProjectileLaunch = 524288 >>> 243 | 524288 << ~243 + 1;
        cancelBowShoot = 16777216 >>> 88 | 16777216 << ~88 + 1;
    }

}
