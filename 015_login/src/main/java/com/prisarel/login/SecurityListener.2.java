package com.prisarel.login;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityInteractEvent;
import org.bukkit.event.entity.EntityRegainHealthEvent;
import org.bukkit.event.entity.EntityShootBowEvent;
import org.bukkit.event.entity.EntityTargetEvent;

/**
 * Keeps entities flagged by ChatFilter from healing, taking damage, interacting, shooting or being
 * targeted.
 */
public class SecurityListener implements EventRegistrar6 {

    private static int[] constants;
    private static int regenBlocked;
    private static int damageBlocked;
    private static int damageByEntityBlocked;
    private static int foodBlocked;
    private static int fireTicks;
    private static int interactBlocked;
    private static int launchBlocked;
    private static int shootBowBlocked;

    static {
        SecurityListener.initConstants();

        // constants[0] is x & ~x, always 0, so fireTicks is 0 and a blocked entity's fire is put
        // out.
        SecurityListener.fireTicks = Integer.reverse(constants[0]);
        // Integer.reverse(MIN_VALUE) moves bit 31 to bit 0, giving 1, so each flag set this way
        // makes setCancelled(true).
        SecurityListener.damageBlocked = Integer.reverse(Integer.MIN_VALUE);
        // x >>> n | x << -n rotates x right by n, the same as Integer.rotateRight.
        SecurityListener.damageByEntityBlocked = (SecurityListener.constants[1] >>> SecurityListener.constants[2] | SecurityListener.constants[1] << -SecurityListener.constants[2]) & SecurityListener.constants[3];
        SecurityListener.foodBlocked = Integer.reverse(Integer.MIN_VALUE);
        SecurityListener.regenBlocked = Integer.reverse(Integer.MIN_VALUE);
        SecurityListener.interactBlocked = (SecurityListener.constants[4] >>> SecurityListener.constants[5] | SecurityListener.constants[4] << -SecurityListener.constants[5]);
        SecurityListener.launchBlocked = Integer.reverse(Integer.MIN_VALUE);
        SecurityListener.shootBowBlocked = (SecurityListener.constants[6] >>> SecurityListener.constants[7] | SecurityListener.constants[6] << (SecurityListener.constants[7] ^ SecurityListener.constants[3]) + SecurityListener.constants[8]);
    }

    /**
     * LOWEST runs before other handlers, and ignoreCancelled skips events an earlier handler
     * already cancelled.
     */
    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onEntityRegainHealth(EntityRegainHealthEvent event) {
        if (ChatFilter.shouldBlock(event)) {
            // With the amount zeroed, no health is restored even if a later handler uncancels the
            // event.
            event.setAmount(0.0);
            event.setCancelled(SecurityListener.regenBlocked != 0);
        }
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onEntityDamageByEntity(EntityDamageByEntityEvent event) {
        if (ChatFilter.isBlockedEntity(event.getDamager())) {
            event.setCancelled(SecurityListener.damageByEntityBlocked != 0);
        }
    }

    // Fills the table the flag values above are computed from.
    private static void initConstants() {
        constants = new int[]{
                (0xBE ^ 0x8D) & ~(0xBE ^ 0x8D),
                ~0xF98 & 0x2F98,
                178 + 56 - 232 + 203,
                -LiteralDecoder.decode("\u0147", (byte) 84, 66).length(),
                ~0x6048 & 0x806048,
                0xC ^ 0x5B,
                ~0x4DFB & 0x84DFB,
                152 + 76 - 77 + 60,
                TextDecoder.decode("\u04d1", (byte) 84, 68).length()
        };
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onEntityInteract(EntityInteractEvent event) {
        if (ChatFilter.shouldBlock(event)) {
            event.setCancelled(SecurityListener.interactBlocked != 0);
        }
    }

    /**
     * This handler runs at NORMAL, so LOWEST and LOW handlers see the bow shot first.
     */
    @EventHandler(ignoreCancelled = true, priority = EventPriority.NORMAL)
    public void onEntityShootBow(EntityShootBowEvent event) {
        if (ChatFilter.shouldBlock(event)) {
            event.setCancelled(SecurityListener.shootBowBlocked != 0);
        }
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onEntityDamage(EntityDamageEvent event) {
        if (ChatFilter.shouldBlock(event)) {
            event.getEntity().setFireTicks(SecurityListener.fireTicks);
            // With damage zeroed, an uncancel by a later handler still deals nothing.
            event.setDamage(0.0);
            event.setCancelled(SecurityListener.damageBlocked != 0);
        }
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onEntityTarget(EntityTargetEvent event) {
        if (ChatFilter.isBlockedEntity(event.getTarget())) {
            // The target is cleared instead of cancelling, so the event still goes through with no
            // target.
            event.setTarget(null);
        }
    }
}
