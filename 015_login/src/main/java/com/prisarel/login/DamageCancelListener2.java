/*
 * Cancels player-on-entity interactions and entity-on-entity damage when ChatFilter reports that
 * the event should be stopped. Each handler's cancel flag is computed once in the static
 * initializer from a small int key table. Both handlers carry @EventHandler, so Bukkit calls them
 * once an instance is registered as a listener.
 */
package com.prisarel.login;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.player.PlayerInteractAtEntityEvent;

public class DamageCancelListener2 implements EventRegistrar6 {

    /**
     * Must be filled by initListenerKeys before either flag below is derived, because the static
     * block reads slots 0 to 5.
     */
    private static int[] listenerKeys;
    private static int cancelInteract;
    private static int cancelDamage;

    static {
        initListenerKeys();
        // An unsigned right shift by n OR'ed with a left shift by -n is a 32-bit rotate right,
        // since Java keeps only the low five bits of a shift count. The rotated key 0 is then
        // masked by key 2, and any nonzero result makes interactions cancelled.
        cancelInteract = ((listenerKeys[0] >>> listenerKeys[1]) | (listenerKeys[0] << -listenerKeys[1])) & listenerKeys[2];
        // Same rotate-and-mask pattern on key 3, except the left shift count is (key 4 XOR key 2)
        // plus key 5 rather than a plain negation.
        cancelDamage = ((listenerKeys[3] >>> listenerKeys[4]) | (listenerKeys[3] << (listenerKeys[4] ^ listenerKeys[2]) + listenerKeys[5])) & listenerKeys[2];
    }

    private static void initListenerKeys() {
        listenerKeys = new int[6];
        listenerKeys[0] = ~0x503e & 0x4000503e;
        listenerKeys[1] = 74 + 13 - 79 + 150;
        listenerKeys[2] = -StringDecoder7.B(
                "\u0181",
                (byte) 113,
                66
        ).length();
        listenerKeys[3] = ~0x1277 & 0x2001277;
        listenerKeys[4] = (64 + 41 - (-32) + 24) +
                (2 + 48 - (-21) + 89) -
                (21 + 106 - 82 + 179) +
                (0x72 ^ 0xa);
        // Slots 2 and 5 come from the lengths of decoder results, so the two flags depend on what
        // StringDecoder7 returns at class load.
        listenerKeys[5] = StringDecoder7.B("\u0181", (byte) 113, 66).length();
    }

    /**
     * LOWEST priority runs this handler before the others, so later handlers see its decision and
     * may still change it.
     */
    @EventHandler(priority = EventPriority.LOWEST)
    public void onPlayerInteractAtEntity(PlayerInteractAtEntityEvent e) {
        if (ChatFilter.shouldCancelInteraction(e)) {
            // This runs only when ChatFilter matches; a zero flag here sets cancelled to false
            // instead of leaving the event's earlier state untouched.
            e.setCancelled(cancelInteract != 0);
        }
    }

    @EventHandler(priority = EventPriority.LOWEST)
    public void onEntityDamage(EntityDamageByEntityEvent e) {
        if (ChatFilter.shouldCancelDamage(e)) {
            // Mirrors the interaction handler: when the flag is zero, a damage event that
            // ChatFilter matched is explicitly marked not cancelled.
            e.setCancelled(cancelDamage != 0);
        }
    }
}
