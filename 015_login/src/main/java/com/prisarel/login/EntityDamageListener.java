/*
 * Listens for one entity damaging another. When a shared filter says the event should be blocked,
 * it sets the event's cancelled state from a flag computed once when the class loads.
 */
package com.prisarel.login;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.EntityDamageByEntityEvent;

public class EntityDamageListener implements EventRegistrar6 {

    private static int cancelFlag;
    private static int[] keyTable;

    private static int keyMask;

    @EventHandler(priority = EventPriority.LOWEST)
    public void onEntityDamage(EntityDamageByEntityEvent event) {
        // Runs at the lowest priority, so handlers at higher priorities run later and can override
        // the cancelled state. Events the filter does not block are left untouched.
        if (EventFilter.shouldBlock(event))
            event.setCancelled(cancelFlag != 0);
    }

    // Derives the flag values from the key table by bit rotation.
    static {
        // The table must be filled before the two flag computations below read it.
        initKeys();
        keyMask = (keyTable[0] >>> keyTable[1] | keyTable[0] << -keyTable[1]) & keyTable[2];
        cancelFlag = (keyTable[3] >>> keyTable[4] | keyTable[3] << (keyTable[4] ^ keyTable[2]) + keyTable[5]) & keyTable[2];
    }

    private static void initKeys() {
        keyTable = new int[6];
        keyTable[0] = ~0x503e & 0x4000503e;
        keyTable[1] = 74 + 13 - 79 + 150;
        keyTable[2] = -StringDecoder7.D("\u0483", (byte) 58, 68).length();
        keyTable[3] = ~0x1277 & 0x2001277;
        keyTable[4] = 64 + 41 - -32 + 24 + (2 + 48 - -21 + 89) - (21 + 106 - 82 + 179) + (0x72 ^ 0xa);
        keyTable[5] = StringDecoder7.C("\u0483", (byte) 58, 67).length();
    }
}
