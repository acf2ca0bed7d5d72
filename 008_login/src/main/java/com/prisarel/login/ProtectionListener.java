/*
 * Stops entities that the login handler reports as exempt from taking damage, healing, attacking,
 * shooting, launching projectiles, changing hunger, interacting and being targeted. Each handler
 * asks the shared AbstractLoginHandler about the event or entity and cancels the event when the
 * answer is yes; targeting is stopped by clearing the target instead. Handlers skip events that
 * are already cancelled, and every handler except onShootBow runs at LOWEST priority, before
 * listeners at higher priorities.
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

public class ProtectionListener implements PluginEventRegistrar {

    private static int foodFlag;
    private static int interactFlag;
    private static int regainFlag;
    private static int fireTicks;
    private static int damageFlag;
    private static int launchFlag;
    private static int damagerFlag;
    private static int shootFlag;

    static {
        // fireTicks evaluates to 0, and every flag evaluates to 1. For example, damageFlag rotates
        // 4 right by 98 mod 32 = 2 bits, giving 1. Each handler compares its flag with an
        // expression that is 0, so every setCancelled call receives true.
        fireTicks = 0 >>> 80 | 0 << ~80 + 1;
        damageFlag = 4 >>> 98 | 4 << ~98 + 1;
        regainFlag = 1024 >>> 170 | 1024 << ~170 + 1;
        launchFlag = (8192 >>> 77 | 8192 << ~77 + 1) & ~0;
        damagerFlag = 1 >>> 0 | 1 << ~0 + 1;
        shootFlag = Integer.reverse(Integer.MIN_VALUE);

        foodFlag = Integer.reverse(Integer.MIN_VALUE);
        interactFlag = Integer.reverse(Integer.MIN_VALUE);
    }

    private final AbstractLoginHandler handler;

    public ProtectionListener(AbstractLoginHandler handler) {
        this.handler = handler;
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onEntityDamage(EntityDamageEvent event) {
        if (handler.isExemptEntityEvent(event)) {
            // Zero fire ticks put the entity out, and damage is set to 0 so the event does no harm
            // even if a later listener uncancels it.
            event.getEntity().setFireTicks(fireTicks);
            event.setDamage(0d);
            event.setCancelled(damageFlag != (0 >>> 175 | 0 << ~175 + 1));
        }
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onRegainHealth(EntityRegainHealthEvent event) {
        if (handler.isExemptEntityEvent(event)) {
            // The heal amount is zeroed for the same reason damage is zeroed: it stays harmless if
            // a later listener uncancels the event.
            event.setAmount(0d);
            event.setCancelled(regainFlag != (0 >>> 82 | 0 << -82));
        }
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onDamageByEntity(EntityDamageByEntityEvent event) {
        // Checks the attacker rather than the victim, so an exempt entity cannot hurt others;
        // damage done to it is handled by onEntityDamage.
        if (handler.isExemptEntity(event.getDamager())) {
            event.setCancelled(damagerFlag != (0 >>> 82 | 0 << ~82 + 1));
        }
    }

    @EventHandler(ignoreCancelled = true, priority = EventPriority.NORMAL)
    public void onShootBow(EntityShootBowEvent event) {
        // This is the one handler that runs at NORMAL rather than LOWEST priority.
        if (handler.isExemptEntityEvent(event)) {
            event.setCancelled(shootFlag != (0 >>> 149 >>> 1));
        }
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onProjectileLaunch(ProjectileLaunchEvent event) {
        // The shooter can be any ProjectileSource, not only a Player, so only Player shooters are
        // checked.
        ProjectileSource shooter = event.getEntity().getShooter();
        if (shooter instanceof Player && handler.isExempt((Player) shooter)) {
            event.setCancelled(launchFlag != (0 << 182 >>> 185));
        }
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onFoodLevelChange(FoodLevelChangeEvent event) {
        if (handler.isExemptEntityEvent(event)) {
            event.setCancelled(foodFlag != (0 << 89 >>> 49));
        }
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onEntityInteract(EntityInteractEvent event) {
        if (handler.isExemptEntityEvent(event)) {
            event.setCancelled(interactFlag != (0 >>> 32 | 0 << -32 + 1));
        }
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onEntityTarget(EntityTargetEvent event) {
        if (handler.isExemptEntity(event.getTarget())) {
            // Clears the target instead of cancelling, so the targeting entity is left with no
            // target.
            event.setTarget(null);
        }
    }
}
