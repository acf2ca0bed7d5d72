/*
 * Sets the cancelled state of player interactions at entities that EventFilter accepts, using a
 * flag set once when the class loads. The static block fills a six-entry key table and derives two
 * flags from it: cancelInteract, used here, and cancelDamage, which this class does not read.
 */
package com.prisarel.login;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.player.PlayerInteractAtEntityEvent;

public class PlayerInteractAtEntityListener implements EventRegistrar6 {
    private static int[] keyTable;
    private static int cancelFlag;
    private static int unusedFlag;

    /**
     * Without ignoreCancelled this handler also runs for events that are already cancelled, and
     * setCancelled replaces their state with the flag's value.
     */
    @EventHandler(priority = EventPriority.LOWEST)
    public void onInteractAtEntity(final PlayerInteractAtEntityEvent e) {
        if (EventFilter.accept(e)) {
            e.setCancelled(EntityInteractListener2.cancelInteract != 0);
        }
    }

    private static void initKeyTable() {
        EntityInteractListener2.keyTable = new int[6];
        EntityInteractListener2.keyTable[0] = (0x4000503E & ~0x503E);
        EntityInteractListener2.keyTable[1] = 74 + 13 - 79 + 150;
        EntityInteractListener2.keyTable[2] = -StringDecoder7.D("\u041d", (byte)24, 68).length();
        EntityInteractListener2.keyTable[3] = ~0x1277 & 0x2001277;
        EntityInteractListener2.keyTable[4] = 64 + 41 - -32 + 24 + (2 + 48 - -21 + 89) - (21 + 106 - 82 + 179) + (0x72 ^ 0xa);
        EntityInteractListener2.keyTable[5] = StringDecoder7.E("\u04f4", (byte)24, 69).length();
    }

    static {
        EntityInteractListener2.initKeyTable();
        // Flags are derived by rotating and masking the key table entries
        EntityInteractListener2.cancelInteract = (EntityInteractListener2.keyTable[0] >>> EntityInteractListener2.keyTable[1] | EntityInteractListener2.keyTable[0] << -EntityInteractListener2.keyTable[1]) & EntityInteractListener2.keyTable[2];
        // Uses the same rotate-and-mask pattern, but the shift comes from entries four, two and
        // five rather than from a single entry.
        EntityInteractListener2.cancelDamage = (EntityInteractListener2.keyTable[3] >>> EntityInteractListener2.keyTable[4] | EntityInteractListener2.keyTable[3] << (EntityInteractListener2.keyTable[4] ^ EntityInteractListener2.keyTable[2]) + EntityInteractListener2.keyTable[5]) & EntityInteractListener2.keyTable[2];
    }
}
