/*
 * Bukkit listener that blunts entity events for entities EventFilter selects: targeting is
 * cleared, and food, interaction, damage, bow and regeneration events are cancelled according to
 * int flags held in SecurityListener, where any nonzero value means cancel. The handlers keep no
 * state of their own and only read SecurityListener's fields.
 */
package com.prisarel.login;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityInteractEvent;
import org.bukkit.event.entity.EntityRegainHealthEvent;
import org.bukkit.event.entity.EntityShootBowEvent;
import org.bukkit.event.entity.EntityTargetEvent;
import org.bukkit.event.entity.FoodLevelChangeEvent;

public class WorldProtectionListener implements EventRegistrar6 {

    private static int interactCancel;
    private static int fireTicks;
    private static int regenFlag;
    private static int[] blockedTypes;
    private static int spareFlag;
    private static int damageCancel;

    /**
     * LOWEST runs before the other priorities, and ignoreCancelled skips events that are already
     * cancelled.
     */
    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onEntityTarget(EntityTargetEvent event) {
        if (EventFilter.isProtected(event.getTarget())) {
            // Clearing the target leaves the mob with nothing to pursue instead of cancelling the
            // event.
            event.setTarget(null);
        }
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onFoodLevelChange(FoodLevelChangeEvent event) {
        if (EventFilter.shouldCancel(event)) {
            event.setCancelled(SecurityListener.foodBlocked != 0);
        }
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onEntityInteract(EntityInteractEvent event) {
        if (EventFilter.shouldCancel(event)) {
            event.setCancelled(SecurityListener.interactBlocked != 0);
        }
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onEntityDamage(EntityDamageEvent event) {
        if (EventFilter.shouldCancel(event)) {
            event.getEntity().setFireTicks(SecurityListener.fireTicks);
            // Fire ticks and damage are set before the flag is read, so even when damageBlocked is
            // 0 the event passes with no damage.
            event.setDamage(0d);
            event.setCancelled(SecurityListener.damageBlocked != 0);
        }
    }

    /**
     * Unlike the other handlers this one runs at NORMAL priority, after the LOWEST ones.
     */
    @EventHandler(ignoreCancelled = true, priority = EventPriority.NORMAL)
    public void onEntityShootBow(EntityShootBowEvent event) {
        if (EventFilter.shouldCancel(event)) {
            event.setCancelled(SecurityListener.shootBowBlocked != 0);
        }
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onRegainHealth(EntityRegainHealthEvent event) {
        if (EventFilter.shouldCancel(event)) {
            // The amount is set to 0 first, so a regenBlocked of 0 still lets the event through
            // with no healing.
            event.setAmount(0);
            event.setCancelled(SecurityListener.regenBlocked != 0);
        }
    }

}
