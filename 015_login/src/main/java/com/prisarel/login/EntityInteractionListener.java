/*
 * Cancels player interactions with entities and entity-to-entity damage when EventFilter accepts
 * the event, using two flags derived once at class load from a six-entry table by bit rotation and
 * masking.
 */
package com.prisarel.login;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.player.PlayerInteractAtEntityEvent;

public class EntityInteractionListener implements EventRegistrar6 {

    private static int[] flagParts;
    private static int cancelInteract;
    private static int cancelDamage;

    // Cancel flags are derived from the table built in initFlagParts()
    static {
        initFlagParts();
        // x >>> n | x << -n rotates right by n, because Java uses only the low five bits of an int
        // shift count.
        cancelInteract = (flagParts[0] >>> flagParts[1] | flagParts[0] << -flagParts[1]) & flagParts[2];
        cancelDamage = (flagParts[3] >>> flagParts[4] | flagParts[3] << (flagParts[4] ^ flagParts[2]) + flagParts[5])
                & flagParts[2];
    }

    @EventHandler(priority = EventPriority.LOWEST)
    public void onPlayerInteractAtEntity(PlayerInteractAtEntityEvent event) {
        if (!EventFilter.accept(event)) {
            return;
        }
        // LOWEST priority runs first, so later handlers can still change this; a zero flag clears
        // cancellation rather than leaving it as it was.
        event.setCancelled(cancelInteract != 0);
    }

    @EventHandler(priority = EventPriority.LOWEST)
    public void onEntityDamageByEntity(EntityDamageByEntityEvent event) {
        if (!EventFilter.accept(event)) {
            return;
        }
        event.setCancelled(cancelDamage != 0);
    }

    private static void initFlagParts() {
        flagParts = new int[6];
        flagParts[0] = ~0x503e & 0x4000503e;
        flagParts[1] = 74 + 13 - 79 + 150;
        // A negated string length, so this mask is zero or negative.
        flagParts[2] = -StringDecoder7.F("\u04f6", (byte) 26, 70).length();
        flagParts[3] = ~0x1277 & 0x2001277;
        flagParts[4] = 64 + 41 - -32 + 24 + (2 + 48 - -21 + 89) - (21 + 106 - 82 + 179) + (0x72 ^ 0xa);
        flagParts[5] = StringDecoder7.C("\u0423", (byte) 26, 67).length();
    }
}
