/*
 * Bukkit listener for entity damage and player clicks at entities. Each handler asks
 * ChatFilter.shouldBlock about the event and, only when it returns true, sets the cancelled state
 * to a flag. A flag counts as true when it is nonzero. Both flags are computed once at class load
 * from keyTable. The LOWEST priority makes these handlers run before handlers of higher priority
 * see the event.
 */
package com.prisarel.login;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.player.PlayerInteractAtEntityEvent;

public class EntityEventCanceller implements EventRegistrar6 {

    private static int cancelDamage;
    private static int cancelInteract;
    private static int[] keyTable;

    @EventHandler(priority = EventPriority.LOWEST)
    public void onEntityDamage(EntityDamageByEntityEvent event) {
        if (ChatFilter.shouldBlock(event)) {
            // When shouldBlock returns false, the event's cancelled state is left untouched.
            event.setCancelled(cancelDamage != 0);
        }
    }

    @EventHandler(priority = EventPriority.LOWEST)
    public void onPlayerInteractAtEntity(PlayerInteractAtEntityEvent event) {
        if (ChatFilter.shouldBlock(event)) {
            event.setCancelled(cancelInteract != 0);
        }
    }

    private static void initKeys() {
        keyTable = new int[6];
        keyTable[0] = ~0x503e & 0x4000503e;
        keyTable[1] = 74 + 13 - 79 + 150;
        keyTable[2] = -StringDecoder7.D("\u051c", (byte) 109, 68).length();
        keyTable[3] = ~0x1277 & 0x2001277;
        keyTable[4] = 64 + 41 - -32 + 24 + (2 + 48 - -21 + 89) - (21 + 106 - 82 + 179) + (0x72 ^ 0xa);
        keyTable[5] = StringDecoder7.E("\u0549", (byte) 109, 69).length();
    }

    static {
        // initKeys must run first, since both flags are derived from keyTable.
        initKeys();
        // Rotates keyTable[0] right by keyTable[1] bits, then keeps only the bits also set in
        // keyTable[2].
        cancelInteract = (keyTable[0] >>> keyTable[1] | keyTable[0] << -keyTable[1]) & keyTable[2];
        cancelDamage = (keyTable[3] >>> keyTable[4] | keyTable[3] << (keyTable[4] ^ keyTable[2]) + keyTable[5]) & keyTable[2];
    }
}
