/*
 * Stops entities that EventFilter flags from regaining health, taking damage, being targeted,
 * shooting or interacting. Handlers run at LOWEST priority, apart from bow shots at NORMAL, and
 * ignoreCancelled keeps them from seeing events that are already cancelled. Each handler first
 * asks EventFilter whether the event applies, then cancels it by reading an int flag from
 * SecurityListener, where any nonzero value means cancel. Those flags are computed once in the
 * static initializer.
 */
package com.prisarel.login;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityInteractEvent;
import org.bukkit.event.entity.EntityRegainHealthEvent;
import org.bukkit.event.entity.EntityShootBowEvent;
import org.bukkit.event.entity.EntityTargetEvent;
import org.bukkit.event.entity.ProjectileLaunchEvent;
import org.bukkit.projectiles.ProjectileSource;

public class UnloggedEntityListener implements EventRegistrar6 {

    private static int interactBlocked;
    private static int shootBowBlocked;
    private static int spareMask;
    private static int regenBlocked;
    private static int spareFlag;
    private static int[] constants;
    private static int fireTicks;
    private static int launchBlocked;

    @EventHandler(
        priority = EventPriority.LOWEST,
        ignoreCancelled = true
    )
    public void onEntityRegainHealth(EntityRegainHealthEvent event) {
        if (EventFilter.shouldCancel(event)) {
            // Zeroing the amount first means no health is restored even when the cancel flag is
            // zero.
            event.setAmount(0.0D);
            event.setCancelled(SecurityListener.regenBlocked != 0);
        }

    }

    @EventHandler(
        priority = EventPriority.LOWEST,
        ignoreCancelled = true
    )
    public void onEntityTarget(EntityTargetEvent event) {
        if (EventFilter.isProtected(event.getTarget())) {
            // Clearing the target leaves the creature targeting nothing, rather than cancelling
            // the event.
            event.setTarget(null);
        }

    }

    @EventHandler(
        priority = EventPriority.LOWEST,
        ignoreCancelled = true
    )
    public void onProjectileLaunch(ProjectileLaunchEvent event) {
        ProjectileSource shooter = event.getEntity().getShooter();
        // Only player shooters are checked; projectiles from mobs or blocks fail the instanceof
        // test and launch normally.
        if (shooter instanceof Player && EventFilter.isRestricted((Player)shooter)) {
            event.setCancelled(SecurityListener.launchBlocked != 0);
        }

    }

    @EventHandler(
        ignoreCancelled = true,
        priority = EventPriority.NORMAL
    )
    public void onEntityShootBow(EntityShootBowEvent event) {
        if (EventFilter.shouldCancel(event)) {
            event.setCancelled(SecurityListener.shootBowBlocked != 0);
        }

    }

    @EventHandler(
        priority = EventPriority.LOWEST,
        ignoreCancelled = true
    )
    public void onEntityDamage(EntityDamageEvent event) {
        if (EventFilter.shouldCancel(event)) {
            // The fire ticks are set and the damage is zeroed before cancelling, so the entity
            // takes no harm even when damageBlocked is zero.
            event.getEntity().setFireTicks(SecurityListener.fireTicks);
            event.setDamage(0.0D);
            event.setCancelled(SecurityListener.damageBlocked != 0);
        }

    }

    @EventHandler(
        priority = EventPriority.LOWEST,
        ignoreCancelled = true
    )
    public void onEntityInteract(EntityInteractEvent event) {
        if (EventFilter.shouldCancel(event)) {
            event.setCancelled(SecurityListener.interactBlocked != 0);
        }

    }

    static {
        // Computes the flag values read by the handlers above
        SecurityListener.initConstants();
        // Every expression below reads constants at indexes 0 to 8, so initConstants has to fill
        // the array first.
        SecurityListener.fireTicks = Integer.reverse(SecurityListener.constants[0]);
        // Reversing MIN_VALUE's single bit gives 1, so damage, regen and launch events are
        // cancelled.
        SecurityListener.damageBlocked = Integer.reverse(Integer.MIN_VALUE);
        SecurityListener.spareMask = (SecurityListener.constants[1]
                >>> SecurityListener.constants[2]
                | SecurityListener.constants[1] << -SecurityListener.constants[2])
                & SecurityListener.constants[3];
        SecurityListener.spareFlag = Integer.reverse(Integer.MIN_VALUE);
        SecurityListener.regenBlocked = Integer.reverse(Integer.MIN_VALUE);
        // Rotates constants[4] right by constants[5]; the interact event is cancelled only if the
        // result is nonzero.
        SecurityListener.interactBlocked = SecurityListener.constants[4]
                >>> SecurityListener.constants[5]
                | SecurityListener.constants[4] << -SecurityListener.constants[5];
        SecurityListener.launchBlocked = Integer.reverse(Integer.MIN_VALUE);
        // Shift precedence is above OR but below addition, so the left shift distance is
        // (constants[7] ^ constants[3]) + constants[8], masked to five bits.
        SecurityListener.shootBowBlocked = SecurityListener.constants[6]
                >>> SecurityListener.constants[7] | SecurityListener.constants[6]
                << (SecurityListener.constants[7] ^ SecurityListener.constants[3])
                + SecurityListener.constants[8];
    }
}
