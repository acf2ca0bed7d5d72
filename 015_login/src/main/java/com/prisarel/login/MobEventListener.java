/*
 * Listens to Bukkit entity events and neutralizes them whenever ChatFilter reports that the event
 * applies to the entity involved. Each handler takes its cancel decision from a SecurityListener
 * int flag, treating nonzero as cancel. Some handlers also zero the effect itself: damage,
 * healing, target or burn time. Except for the bow handler, the handlers run at LOWEST priority,
 * so they act before handlers at later priorities. With ignoreCancelled, events that are already
 * cancelled never reach them. The key initializer fills SecurityListener.constants and does not
 * touch the handlers' state.
 */
package com.prisarel.login;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityInteractEvent;
import org.bukkit.event.entity.EntityRegainHealthEvent;
import org.bukkit.event.entity.EntityShootBowEvent;
import org.bukkit.event.entity.EntityTargetEvent;
import org.bukkit.event.entity.FoodLevelChangeEvent;
import org.bukkit.event.entity.ProjectileLaunchEvent;
import org.bukkit.projectiles.ProjectileSource;

/**
 * Entity events listener.
 */
public class MobEventListener implements EventRegistrar6 {

    private static int[] interactKeys;
    private static int cancelInteract;
    private static int cancelShootBow;
    private static int cancelFoodChange;
    private static int unusedFlag;
    private static int cancelRegenHealth;
    private static int cancelDamage;
    private static int cancelProjectileLaunch;

    /**
     * Each call replaces SecurityListener.constants with a new nine-element array, built from
     * constant arithmetic and StringDecoder7 result lengths.
     */
    private static void initKeys() {
        SecurityListener.constants = new int[9];
        SecurityListener.constants[0] = (0xbe ^ 0x8d) & ~(0xbe ^ 0x8d);
        SecurityListener.constants[1] = ~0xf98 & 0x2f98;
        SecurityListener.constants[2] = 178 + 56 - 232 + 203;
        SecurityListener.constants[3] = -StringDecoder7.D("\u0465", (byte) 48, 68).length();
        SecurityListener.constants[4] = ~0x6048 & 0x806048;
        SecurityListener.constants[5] = 0xc ^ 0x5b;
        SecurityListener.constants[6] = ~0x4dfb & 0x84dfb;
        SecurityListener.constants[7] = 152 + 76 - 77 + 60;
        SecurityListener.constants[8] = StringDecoder7.E("\u050c", (byte) 48, 69).length();
    }

    /**
     * This handler runs at NORMAL priority, later than the other handlers here, so handlers at
     * LOWEST or LOW can still cancel the shot first, and then this one is skipped.
     */
    @EventHandler(ignoreCancelled = true, priority = EventPriority.NORMAL)
    public void onShootBow(EntityShootBowEvent event) {
        if (ChatFilter.appliesTo(event)) {
            // The flag is written as a boolean either way: nonzero cancels the shot, and zero sets
            // the event to not cancelled.
            event.setCancelled(SecurityListener.shootBowBlocked != 0);
        }
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onDamage(EntityDamageEvent event) {
        if (ChatFilter.appliesTo(event)) {
            Entity entity = event.getEntity();
            // Burn time is forced to SecurityListener.fireTicks whenever the filter applies,
            // whether or not the event ends up cancelled.
            entity.setFireTicks(SecurityListener.fireTicks);
            // Damage is zeroed before the cancel decision. With damageBlocked at 0, the event
            // still goes through but deals no damage.
            event.setDamage(0d);
            event.setCancelled(SecurityListener.damageBlocked != 0);
        }
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onFoodLevelChange(FoodLevelChangeEvent event) {
        if (ChatFilter.appliesTo(event)) {
            event.setCancelled(SecurityListener.foodBlocked != 0);
        }
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onInteract(EntityInteractEvent event) {
        if (ChatFilter.appliesTo(event)) {
            event.setCancelled(SecurityListener.interactBlocked != 0);
        }
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onTarget(EntityTargetEvent event) {
        // This handler checks the entity being targeted, not the attacker. On a match the target
        // is cleared so the mob drops it. Bukkit can report a null target, and it is passed to
        // appliesToEntity as is.
        if (ChatFilter.appliesToEntity(event.getTarget())) {
            event.setTarget(null);
        }
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onRegainHealth(EntityRegainHealthEvent event) {
        if (ChatFilter.appliesTo(event)) {
            // As with damage, the heal amount is zeroed first, so an uncancelled event restores
            // nothing.
            event.setAmount(0d);
            event.setCancelled(SecurityListener.regenBlocked != 0);
        }
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onProjectileLaunch(ProjectileLaunchEvent event) {
        // Only player shooters are filtered. Launches by mobs or blocks, or with no shooter, fail
        // the instanceof test and are left alone.
        ProjectileSource shooter = event.getEntity().getShooter();
        if (shooter instanceof Player && ChatFilter.appliesToPlayer((Player) shooter)) {
            event.setCancelled(SecurityListener.launchBlocked != 0);
        }
    }
}
