/*
 * Cancels player interactions with entities and entity-on-entity damage for events that
 * EventFilter accepts. It decides using two static flags on EntityInteractListener2. The static
 * initializer computes those flags once from a shared key table, before any handler can run.
 */
package com.prisarel.login;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.player.PlayerInteractAtEntityEvent;

public class EntityInteractListener3 implements EventRegistrar6 {

    private static int[] keys;

    static {
        // derives the cancel flags from the shared key table
        EntityInteractListener2.initKeys();
        // Rotates keyTable[0] right by keyTable[1] bits, since a left shift by the negated count
        // equals a shift by 32 minus it, then masks with keyTable[2].
        EntityInteractListener2.cancelInteract = (EntityInteractListener2.keyTable[0] >>> EntityInteractListener2.keyTable[1] | EntityInteractListener2.keyTable[0] << -EntityInteractListener2.keyTable[1])
                & EntityInteractListener2.keyTable[2];
        // Java uses only the low five bits of each int shift count, so this left-shift distance is
        // taken modulo 32.
        EntityInteractListener2.cancelDamage = (EntityInteractListener2.keyTable[3] >>> EntityInteractListener2.keyTable[4] | EntityInteractListener2.keyTable[3] << (EntityInteractListener2.keyTable[4] ^ EntityInteractListener2.keyTable[2])
                + EntityInteractListener2.keyTable[5])
                & EntityInteractListener2.keyTable[2];
    }

    @EventHandler(priority= EventPriority.LOWEST)
    public void onEntityInteractAt(PlayerInteractAtEntityEvent event) {
        if (EventFilter.test(event)) {
            // Passing false explicitly uncancels, so a zero flag clears any earlier cancellation;
            // events the filter rejects keep their current state.
            event.setCancelled(EntityInteractListener2.cancelInteract != 0);
        }
    }

    @EventHandler(priority= EventPriority.LOWEST)
    public void onEntityDamage(EntityDamageByEntityEvent event) {
        if (EventFilter.test(event)) {
            event.setCancelled(EntityInteractListener2.cancelDamage != 0);
        }
    }

    private static void initKeys() {
        final int[] keyTable = new int[6];
        keyTable[0] = ~0x503e & 0x4000503e;
        keyTable[1] = 74 + 13 - 79 + 150;
        keyTable[2] = -StringDecoder7.E("\u0533", (byte) 87, 69).length();
        keyTable[3] = ~0x1277 & 0x2001277;
        keyTable[4] = 64 + 41 - -32 + 24 + (2 + 48 - -21 + 89) - (21 + 106 - 82 + 179) + (0x72 ^ 0xa);
        keyTable[5] = StringDecoder7.A("\u014d", (byte) 87, 65).length();
        EntityInteractListener2.keyTable = keyTable;
    }
}
