/*
 * Bukkit listener that neutralises entity events EventFilter judges restricted: it cancels bow
 * shots, damage, healing, interactions and hits by restricted attackers, and clears targeting of
 * restricted entities. Every handler skips already-cancelled events, and all run at LOWEST
 * priority except the bow handler at NORMAL.
 */
package com.prisarel.login;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityInteractEvent;
import org.bukkit.event.entity.EntityRegainHealthEvent;
import org.bukkit.event.entity.EntityShootBowEvent;
import org.bukkit.event.entity.EntityTargetEvent;

public class EntityProtectionListener implements EventRegistrar6 {

    @EventHandler(ignoreCancelled = true, priority = EventPriority.NORMAL)
    public void onEntityShootBow(EntityShootBowEvent event) {
        if (EventFilter.isRestricted(event)) {
            event.setCancelled(true);
        }
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onEntityTarget(EntityTargetEvent event) {
        if (EventFilter.isRestrictedEntity(event.getTarget())) {
            // Clearing the target instead of cancelling lets the event go on while the entity no
            // longer targets the restricted one.
            event.setTarget(null);
        }
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onEntityRegainHealth(EntityRegainHealthEvent event) {
        if (EventFilter.isRestricted(event)) {
            // The amount is zeroed as well as cancelled, so a later handler that uncancels the
            // event still restores no health.
            event.setAmount(0.0D);
            event.setCancelled(true);
        }
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onEntityDamage(EntityDamageEvent event) {
        if (EventFilter.isRestricted(event)) {
            // Fire ticks are reset so a restricted entity stops burning, not just escapes this one
            // hit.
            event.getEntity().setFireTicks(0);
            event.setDamage(0.0D);
            event.setCancelled(true);
        }
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onEntityDamageByEntity(EntityDamageByEntityEvent event) {
        // Checks the damager, not the victim, so restricted entities cannot hurt others.
        if (EventFilter.isRestrictedEntity(event.getDamager())) {
            event.setCancelled(true);
        }
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onEntityInteract(EntityInteractEvent event) {
        if (EventFilter.isRestricted(event)) {
            event.setCancelled(true);
        }
    }

}
