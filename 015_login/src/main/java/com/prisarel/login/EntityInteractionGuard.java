/*
 * Listens at lowest priority for players interacting with entities and for damage dealt by one
 * entity to another. It sets either event's cancelled state only when EventFilter.shouldCancel
 * accepts the event. The value it sets comes from a static flag that is computed once, when the
 * class loads, from keyTable.
 */
package com.prisarel.login;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.player.PlayerInteractAtEntityEvent;

public class EntityInteractionGuard implements EventRegistrar6 {

    /**
     * A nonzero value means interaction events that pass the filter are cancelled.
     */
    private static int cancelInteract;
    private static int cancelDamage;

    @EventHandler(priority = EventPriority.LOWEST)
    public void onPlayerInteractAtEntity(PlayerInteractAtEntityEvent event) {
        if (EventFilter.shouldCancel(event)) {
            // Events the filter rejects keep whatever cancelled state they already had.
            event.setCancelled(cancelInteract != 0);
        }
    }

    private static int[] keyTable;

    static {
        // initKeys must run first: both flags are read from keyTable.
        initKeys();
        cancelInteract = (keyTable[0] >>> keyTable[1] | keyTable[0] << -keyTable[1]) & keyTable[2];
        cancelDamage = (keyTable[3] >>> keyTable[4] | keyTable[3] << (keyTable[4] ^ keyTable[2]) + keyTable[5]) & keyTable[2];
    }

    /**
     * Fills all six entries that the static initializer reads.
     */
    private static void initKeys() {
        keyTable = new int[6];
        keyTable[0] = ~0x503E & 0x4000503E;

        keyTable[1] = 0x4A + 0xD - 0x4F + 0x96;
        keyTable[2] = -StringDecoder7.D("\u04f2", (byte) 95, 68).length();
        keyTable[3] = ~0x1277 & 0x2001277;
        keyTable[4] = 64 + 41 - -32 + 24 + (2 + 48 - -21 + 89) - (21 + 106 - 82 + 179) + (0x72 ^ 0xA);
        keyTable[5] = StringDecoder7.C("\u04f2", (byte) 95, 67).length();
    }

    @EventHandler(priority = EventPriority.LOWEST)
    public void onEntityDamageByEntity(EntityDamageByEntityEvent event) {
        if (EventFilter.shouldCancel(event)) {
            // Uses the same rule as the interaction handler, but reads cancelDamage.
            event.setCancelled(cancelDamage != 0);
        }
    }

}
