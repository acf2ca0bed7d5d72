/*
 * Cancels entity-on-entity damage, and player interactions at entities, for events that
 * EventFilter accepts. Both decisions read flags held in EntityInteractListener2. The static block
 * computes those flags from that class's key table when this class loads, so initKeys must fill
 * the table before the flags are derived. A handler cancels its event only when its flag is
 * nonzero.
 */
package com.prisarel.login;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.player.PlayerInteractAtEntityEvent;

public class EntityProtectionListener3 implements EventRegistrar6 {

    private static int cancelDamage;
    private static int cancelInteract;

    /**
     * This handler runs at LOWEST priority, so it goes first. Since ignoreCancelled is not set, it
     * also receives events that are already cancelled.
     */
    @EventHandler(priority = EventPriority.LOWEST)
    public void onEntityDamage(EntityDamageByEntityEvent event) {
        if (EventFilter.accept(event)) {
            event.setCancelled(EntityInteractListener2.cancelDamage != 0);
        }
    }

    @EventHandler(priority = EventPriority.LOWEST)
    public void onInteractAtEntity(PlayerInteractAtEntityEvent event) {
        if (EventFilter.accept(event)) {
            event.setCancelled(EntityInteractListener2.cancelInteract != 0);
        }
    }

    private static int[] keys;

    static {
        EntityInteractListener2.initKeys();

        // This rotates keyTable[0] right by keyTable[1] bits. Java uses only the low five bits of
        // an int shift count, so the negative left shift brings back the bits that were shifted
        // out.
        EntityInteractListener2.cancelInteract = (EntityInteractListener2.keyTable[0] >>> EntityInteractListener2.keyTable[1])
            | (EntityInteractListener2.keyTable[0] << -EntityInteractListener2.keyTable[1]);
        // Masking with keyTable[2] keeps only the bits set in that entry, so a zero entry would
        // leave the flag zero and no interaction would be cancelled.
        EntityInteractListener2.cancelInteract &= EntityInteractListener2.keyTable[2];

        EntityInteractListener2.cancelDamage = (EntityInteractListener2.keyTable[3] >>> EntityInteractListener2.keyTable[4])
            | (EntityInteractListener2.keyTable[3] << (EntityInteractListener2.keyTable[4] ^ EntityInteractListener2.keyTable[2]) + EntityInteractListener2.keyTable[5]);
        // The same mask applies here, so a zero keyTable[2] would leave damage events uncancelled.
        EntityInteractListener2.cancelDamage &= EntityInteractListener2.keyTable[2];
    }
}
