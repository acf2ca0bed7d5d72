/*
 * Bukkit listener that cancels entity damage and player-entity interaction events picked by
 * EventFilter.shouldCancel. Whether each cancel is applied is fixed once, in the static
 * initializer, from the values initKeys stores.
 */
package com.prisarel.login;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.player.PlayerInteractAtEntityEvent;

public class EntityInteractionListener2 implements EventRegistrar6 {

    /**
     * Filled by initKeys and read only by the static initializer.
     */
    private static int[] keyTable;
    private static int cancelDamage;
    private static int cancelInteract;

    static {
        // initKeys must run first: both flags are read from keyTable.
        initKeys();
        // This rotates keyTable[0] right by keyTable[1] and masks it with keyTable[2]. A nonzero
        // result means interactions get cancelled.
        cancelInteract = (keyTable[0] >>> keyTable[1] | keyTable[0] << -keyTable[1]) & keyTable[2];
        cancelDamage = (keyTable[3] >>> keyTable[4] | keyTable[3] << (keyTable[4] ^ keyTable[2]) + keyTable[5]) & keyTable[2];
    }

    private static void initKeys() {
        keyTable = new int[6];

        keyTable[0] = ~0x503e & 0x4000503e;
        keyTable[1] = 74 + 13 - 79 + 150;
        keyTable[2] = -StringDecoder7.E("\u0505", (byte) 41, 69).length();
        keyTable[3] = ~0x1277 & 0x2001277;
        keyTable[4] = 64 + 41 - -32 + 24 + (2 + 48 - -21 + 89)
                - (21 + 106 - 82 + 179) + (0x72 ^ 0xa);
        keyTable[5] = StringDecoder7.C("\u0450", (byte) 41, 67).length();
    }

    /**
     * LOWEST priority runs this before other handlers of this event, so later listeners see the
     * cancelled state.
     */
    @EventHandler(priority = EventPriority.LOWEST)
    public void onEntityDamage(EntityDamageByEntityEvent event) {
        if (EventFilter.shouldCancel(event)) {
            // This is reached only when the filter matches. Otherwise the event's existing
            // cancelled state is left unchanged.
            event.setCancelled(cancelDamage != 0);
        }
    }

    @EventHandler(priority = EventPriority.LOWEST)
    public void onEntityInteract(PlayerInteractAtEntityEvent event) {
        if (EventFilter.shouldCancel(event)) {
            event.setCancelled(cancelInteract != 0);
        }
    }

}
