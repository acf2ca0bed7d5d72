/*
 * Blocks survival effects and combat for entities that EventFilter matches. Hunger changes, health
 * regain, projectile launches, entity interaction and damage they deal are cancelled, and mobs
 * aiming at them lose their target. All six handlers run at LOWEST priority and skip events that
 * are already cancelled. Each cancelling handler acts only when its own flag is nonzero, and
 * initMobConstants must run first because flagDamage, flagTarget and flagMisc are derived from its
 * array.
 */
package com.prisarel.login;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityInteractEvent;
import org.bukkit.event.entity.EntityRegainHealthEvent;
import org.bukkit.event.entity.EntityTargetEvent;
import org.bukkit.event.entity.FoodLevelChangeEvent;
import org.bukkit.event.entity.ProjectileLaunchEvent;
import org.bukkit.projectiles.ProjectileSource;

public class MobEventGuard implements EventRegistrar6 {

    private static int flagDamage;
    private static int flagRegen;
    private static int flagReserved;
    private static int flagMisc;
    private static int[] constants;
    private static int flagFood;
    private static int flagDefault;
    private static int flagTarget;
    private static int flagProjectile;

    // The flag values are stored in encoded form and resolved at class load
    static {
        initMobConstants();
        // constants[0] is a value ANDed with its own complement, which is 0, so flagReserved is 0.
        flagReserved = Integer.reverse(constants[0]);
        // Reversing MIN_VALUE moves its single set bit to bit 0, giving 1. The same holds for
        // flagFood, flagRegen and flagProjectile, so those handlers always cancel when the filter
        // matches.
        flagDefault = Integer.reverse(Integer.MIN_VALUE);
        flagDamage = (constants[1] >>> constants[2] | constants[1] << -constants[2]) & constants[3];
        flagFood = Integer.reverse(Integer.MIN_VALUE);
        flagRegen = Integer.reverse(Integer.MIN_VALUE);
        flagTarget = constants[4] >>> constants[5] | constants[4] << -constants[5];
        flagProjectile = Integer.reverse(Integer.MIN_VALUE);
        flagMisc = constants[6] >>> constants[7] | constants[6] << (constants[7] ^ constants[3]) + constants[8];
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onFoodLevelChange(FoodLevelChangeEvent event) {
        if (EventFilter.matches(event)) {
            event.setCancelled(flagFood != 0);
        }
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onRegainHealth(EntityRegainHealthEvent event) {
        if (EventFilter.matches(event)) {
            // Zeroing the amount first means no health is restored even if a later listener
            // uncancels the event.
            event.setAmount(0.0);
            event.setCancelled(flagRegen != 0);
        }
    }

    private static void initMobConstants() {
        constants = new int[9];
        constants[0] = (0xbe ^ 0x8d) & ~(0xbe ^ 0x8d);
        constants[1] = ~0xf98 & 0x2f98;
        constants[2] = 178 + 56 - 232 + 203;
        constants[3] = -StringDecoder7.B("\u0143", (byte) 82, 66).length();
        constants[4] = ~0x6048 & 0x806048;
        constants[5] = 0xc ^ 0x5b;
        constants[6] = ~0x4dfb & 0x84dfb;
        constants[7] = 152 + 76 - 77 + 60;
        constants[8] = StringDecoder7.B("\u0143", (byte) 82, 66).length();
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onProjectileLaunch(ProjectileLaunchEvent event) {
        // Shooters can be non-player sources or null, and instanceof is false for both, so only
        // projectiles launched by players are checked.
        ProjectileSource source = event.getEntity().getShooter();
        if (source instanceof Player && EventFilter.matchesPlayer((Player) source)) {
            event.setCancelled(flagProjectile != 0);
        }
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onEntityInteract(EntityInteractEvent event) {
        if (EventFilter.matches(event)) {
            event.setCancelled(flagTarget != 0);
        }
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onDamageByEntity(EntityDamageByEntityEvent event) {
        // Only the attacker is tested, so damage dealt by a matched entity is cancelled while
        // damage taken by one is not handled here.
        if (EventFilter.matchesEntity(event.getDamager())) {
            event.setCancelled(flagDamage != 0);
        }
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onEntityTarget(EntityTargetEvent event) {
        if (EventFilter.matchesEntity(event.getTarget())) {
            // The event stays uncancelled; clearing the target leaves the mob with nothing to
            // pursue.
            event.setTarget(null);
        }
    }
}
