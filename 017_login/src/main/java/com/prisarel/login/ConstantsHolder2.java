/*
 * Bukkit listener that blocks game interactions involving entities that ProtectionChecker reports
 * as restricted. Each handler passes the event, or the entity it concerns, to ProtectionChecker.
 * On a match it cancels the event or strips its effect, taking the cancel flag and fire ticks from
 * protectionConstants. The static initializer builds that array when the class loads, so it exists
 * before any handler can run. Most handlers use LOWEST priority so they act before other
 * listeners, and ignoreCancelled skips events that are already cancelled.
 */
package com.prisarel.login;

import com.prisarel.login.ncore.bukkit.events.ListenerRegistrar;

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

public class ConstantsHolder2 implements ListenerRegistrar {

    /**
     * All handlers share this array: index 0 is the fire-tick value, and a non-zero index 1 makes
     * setCancelled receive true.
     */
    static int[] protectionConstants;


    /**
     * Unlike the other handlers this one runs at NORMAL priority, so LOWEST listeners see bow
     * shots first.
     */
    @EventHandler(ignoreCancelled=true, priority=EventPriority.NORMAL)
    public void onEntityShootBow(EntityShootBowEvent event) {
        if (ProtectionChecker.shouldCancel(event)) {
            event.setCancelled(protectionConstants[1] != 0);
        }
    }

    @EventHandler(priority=EventPriority.LOWEST, ignoreCancelled=true)
    public void onEntityTarget(EntityTargetEvent event) {
        // The event is not cancelled here; the target is set to null, so the entity ends up with
        // no target.
        if (ProtectionChecker.isRestricted(event.getTarget())) {
            event.setTarget(null);
        }
    }

    @EventHandler(priority=EventPriority.LOWEST, ignoreCancelled=true)
    public void onFoodLevelChange(FoodLevelChangeEvent event) {
        if (ProtectionChecker.shouldCancel(event)) {
            event.setCancelled(protectionConstants[1] != 0);
        }
    }

    /**
     * (0x7a ^ 0x5b) is 0x21 and so is (0xe1 ^ 0xc0), so index 0 is 0x21 & ~0x21 = 0.
     */
    static void initConstants() {
        protectionConstants = new int[]{(0x7a ^ 0x5b) & ~(0xe1 ^ 0xc0), ArrayStringDecoder.decodeMid("\u03d5", (byte)17, 69).length()};
    }

    @EventHandler(priority=EventPriority.LOWEST, ignoreCancelled=true)
    public void onEntityInteract(EntityInteractEvent event) {
        if (ProtectionChecker.shouldCancel(event)) {
            event.setCancelled(protectionConstants[1] != 0);
        }
    }

    @EventHandler(priority=EventPriority.LOWEST, ignoreCancelled=true)
    public void onProjectileLaunch(ProjectileLaunchEvent event) {
        ProjectileSource projectileSource = event.getEntity().getShooter();
        // Only player shooters are checked; projectiles from mobs, dispensers or other sources
        // pass untouched.
        if (projectileSource instanceof Player) {
            Player player = (Player)projectileSource;
            if (ProtectionChecker.isRestrictedPlayer(player)) {
                event.setCancelled(protectionConstants[1] != 0);
            }
        }
    }

    @EventHandler(priority=EventPriority.LOWEST, ignoreCancelled=true)
    public void onEntityDamage(EntityDamageEvent event) {
        if (ProtectionChecker.shouldCancel(event)) {
            // Fire ticks become protectionConstants[0], which is 0, so a burning restricted entity
            // is put out. Damage is zeroed as well, so the hit does nothing even if a later
            // listener un-cancels the event.
            event.getEntity().setFireTicks(protectionConstants[0]);
            event.setDamage(0.0);
            event.setCancelled(protectionConstants[1] != 0);
        }
    }

    @EventHandler(priority=EventPriority.LOWEST, ignoreCancelled=true)
    public void onEntityDamageByEntity(EntityDamageByEntityEvent event) {
        // The damager is checked, not the victim, so a restricted entity cannot deal damage here.
        if (ProtectionChecker.isRestricted(event.getDamager())) {
            event.setCancelled(protectionConstants[1] != 0);
        }
    }

    static {
        ConstantsHolder2.initConstants();
    }

    @EventHandler(priority=EventPriority.LOWEST, ignoreCancelled=true)
    public void onEntityRegainHealth(EntityRegainHealthEvent event) {
        if (ProtectionChecker.shouldCancel(event)) {
            // The amount is zeroed as well as the cancel, so no health is regained even if the
            // event is un-cancelled later.
            event.setAmount(0.0);
            event.setCancelled(protectionConstants[1] != 0);
        }
    }
}
