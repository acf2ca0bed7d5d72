package com.prisarel.login;

import lombok.RequiredArgsConstructor;

import org.bukkit.entity.Entity;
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
public class ProtectionListener3 implements EventRegistrar6 {
    //<editor-fold desc="auto-generated">
    private static int fireTicks = Integer.reverse(0);
    private static int cancelEntityDamage;
    private static int cancelBow;
    private static int cancelEnvironmentDamage = 1073741824 >>> 126 | 1073741824 << -126;
    private static int cancelRegain;
    private static int cancelInteract;
    private static int cancelLaunch;
    private static int cancelFood;
    static {
        cancelEntityDamage = Integer.MIN_VALUE >>> 159 | Integer.MIN_VALUE << -159;
        cancelEntityDamage = ~0 & cancelEntityDamage;
        cancelFood = Integer.reverse(Integer.MIN_VALUE);
        cancelLaunch = Integer.reverse(Integer.MIN_VALUE);
        cancelInteract = Integer.reverse(Integer.MIN_VALUE);
        cancelRegain = Integer.reverse(Integer.MIN_VALUE);
        cancelBow = Integer.reverse(Integer.MIN_VALUE);
    }
    //</editor-fold>

    private final LoginChecker loginChecker;

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onDamageByEntity(EntityDamageByEntityEvent event) {
        LoginChecker lc = loginChecker;
        if (lc.isRestricted(event.getDamager()))
            event.setCancelled(cancelEntityDamage != 0);
    }

    @EventHandler(ignoreCancelled = true, priority = EventPriority.NORMAL)
    public void onShootBow(EntityShootBowEvent event) {
        LoginChecker lc = loginChecker;
        if (lc.isRestricted(event))
            event.setCancelled(cancelBow != 0);
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onInteract(EntityInteractEvent event) {
        LoginChecker lc = loginChecker;
        if (lc.isRestricted(event))
            event.setCancelled(cancelInteract != 0);
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onFoodLevelChange(FoodLevelChangeEvent event) {
        LoginChecker lc = loginChecker;
        if (lc.isRestricted(event))
            event.setCancelled(cancelFood != 0);
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onProjectileLaunch(ProjectileLaunchEvent event) {
        Projectile entity = event.getEntity();
        if (entity.getType() == EntityType.ENDER_PEARL) return;

        ProjectileSource shooter = entity.getShooter();
        if (shooter instanceof Player && loginChecker.isUnauthenticated((Player) shooter))
            event.setCancelled(cancelLaunch != 0);
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onEntityTarget(EntityTargetEvent event) {
        LoginChecker lc = loginChecker;
        if (lc.isRestricted(event.getTarget()))
            event.setTarget(null);
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onRegainHealth(EntityRegainHealthEvent event) {
        LoginChecker lc = loginChecker;
        if (lc.isRestricted(event)) {
            event.setAmount(0.0);
            event.setCancelled(cancelRegain != 0);
        }
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onEntityDamage(EntityDamageEvent event) {
        LoginChecker lc = loginChecker;
        if (lc.isRestricted(event)) {
            Entity entity = event.getEntity();
            entity.setFireTicks(fireTicks);
            event.setDamage(0.0);
            event.setCancelled(cancelEnvironmentDamage != 0);
        }
    }
}
