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
import org.bukkit.event.entity.ProjectileLaunchEvent;
import org.bukkit.projectiles.ProjectileSource;

import com.prisarel.login.ncore.bukkit.events.ListenerRegistrar;

/**
 * Bukkit listener that neutralises damage, projectile, bow, interaction, healing and targeting
 * events whose subject passes EventFilter. Most handlers set cancellation from whether
 * EventConstants.values[1] is non-zero; the damage and healing handlers also zero the amount, and
 * the target handler clears the target instead. All handlers skip events already cancelled, and
 * all run at LOWEST priority except the bow handler at NORMAL.
 */
public class ProtectionListener5 implements ListenerRegistrar {

    private static int[] ids;

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onEntityDamageByEntity(EntityDamageByEntityEvent event) {
        // The damager, not the damaged entity, is what EventFilter checks here.
        if (EventFilter.filter(event.getDamager())) {
            event.setCancelled(EventConstants.values[1] != 0);
        }
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onProjectileLaunch(ProjectileLaunchEvent event) {
        ProjectileSource source = event.getEntity().getShooter();
        // Shooters that are not players, such as mobs or blocks, and a null shooter fail this
        // test, so their projectiles are left alone.
        if (source instanceof Player) {
            if (EventFilter.filterPlayer((Player) source)) {
                event.setCancelled(EventConstants.values[1] != 0);
            }
        }
    }

    @EventHandler(ignoreCancelled = true, priority = EventPriority.NORMAL)
    public void onEntityShootBow(EntityShootBowEvent event) {
        // The whole event goes to EventFilter here, unlike the damager or shooter passed by the
        // handlers above.
        if (EventFilter.filter(event)) {
            event.setCancelled(EventConstants.values[1] != 0);
        }
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onEntityDamage(EntityDamageEvent event) {
        if (EventFilter.filter(event)) {
            // Fire ticks and damage are set before cancelling, so no damage applies even if the
            // cancel flag ends up false or a later listener un-cancels the event.
            event.getEntity().setFireTicks(EventConstants.values[0]);
            event.setDamage(0d);
            event.setCancelled(EventConstants.values[1] != 0);
        }
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onEntityInteract(EntityInteractEvent event) {
        if (EventFilter.filter(event)) {
            event.setCancelled(EventConstants.values[1] != 0);
        }
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onEntityRegainHealth(EntityRegainHealthEvent event) {
        if (EventFilter.filter(event)) {
            // The amount is zeroed for the same reason as the damage above: no health is regained
            // even if the event is not cancelled.
            event.setAmount(0d);
            event.setCancelled(EventConstants.values[1] != 0);
        }
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onEntityTarget(EntityTargetEvent event) {
        if (EventFilter.filter(event.getTarget())) {
            // Clearing the target leaves the event uncancelled while the entity ends up with no
            // target.
            event.setTarget(null);
        }
    }
}
