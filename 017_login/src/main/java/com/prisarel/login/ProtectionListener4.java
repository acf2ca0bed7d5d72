/*
 * Blocks entity interactions, damage, health regain, bow shots and hunger changes whenever
 * EventFilter.shouldCancel matches the event or, for damage between entities, the damager. Each
 * handler skips events that are already cancelled. Cancellation takes effect only when
 * ProtectionListener.protectionConstants[1] is nonzero. The damage and regain handlers also zero
 * the amount first, so those events do nothing even when cancellation is off.
 */
package com.prisarel.login;

import com.prisarel.login.ncore.bukkit.events.ListenerRegistrar;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityInteractEvent;
import org.bukkit.event.entity.EntityRegainHealthEvent;
import org.bukkit.event.entity.EntityShootBowEvent;
import org.bukkit.event.entity.FoodLevelChangeEvent;

public class ProtectionListener4 implements ListenerRegistrar {

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onEntityInteract(EntityInteractEvent event) {
        if (EventFilter.shouldCancel(event)) event.setCancelled(ProtectionListener.protectionConstants[1] != 0);
    }

    /**
     * Replaces any earlier array with a new two-entry one. Entry 1 is the length of a decoded
     * string, so every cancel in this class depends on that length being nonzero.
     */
    private static void initConstants() {
        ProtectionListener.protectionConstants = new int[2];
        // (0x7a ^ 0x5b) is 0x21, and 0x21 & ~0x21 gives 0.
        ProtectionListener.protectionConstants[0] = (0x7a ^ 0x5b) & ~(0xe1 ^ 0xc0);
        ProtectionListener.protectionConstants[1] = FallbackStringDecoder.decodeOffsetXL("\u04dc", (byte) 82, 70).length();
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onEntityDamageByEntity(EntityDamageByEntityEvent event) {
        // Checks the attacker rather than the victim, so a filtered entity cannot hurt others.
        if (EventFilter.shouldCancel(event.getDamager())) event.setCancelled(ProtectionListener.protectionConstants[1] != 0);
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onEntityDamage(EntityDamageEvent event) {
        if (EventFilter.shouldCancel(event)) {
            // With entry 0 set to 0 by initConstants, this puts out any fire on the entity.
            event.getEntity().setFireTicks(ProtectionListener.protectionConstants[0]);
            // Zeroing the damage keeps the hit harmless even if the cancel flag is false.
            event.setDamage(0d);
            event.setCancelled(ProtectionListener.protectionConstants[1] != 0);
        }
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onEntityRegainHealth(EntityRegainHealthEvent event) {
        if (EventFilter.shouldCancel(event)) {
            // Zeroes the healing, for the same reason that damage is zeroed.
            event.setAmount(0d);
            event.setCancelled(ProtectionListener.protectionConstants[1] != 0);
        }
    }

    /**
     * Uses NORMAL priority, unlike the LOWEST used by the other handlers, so LOWEST and LOW
     * listeners see the shot before this one.
     */
    @EventHandler(ignoreCancelled = true, priority = EventPriority.NORMAL)
    public void onEntityShootBow(EntityShootBowEvent event) {
        if (EventFilter.shouldCancel(event)) {
            event.setCancelled(ProtectionListener.protectionConstants[1] != 0);
        }
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onFoodLevelChange(FoodLevelChangeEvent event) {
        if (EventFilter.shouldCancel(event)) event.setCancelled(ProtectionListener.protectionConstants[1] != 0);
    }

    private static int[] unusedInts;
}
