/*
 * Handles hand-swap events that are not already cancelled, and cancels one when
 * ChatFilter.shouldCancel agrees and a flag computed at class load is nonzero.
 */
package com.prisarel.login;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.player.PlayerSwapHandItemsEvent;

public class SwapHandListener5 implements EventRegistrar6 {
    static {
        // This block sits above the fields so the table is filled before cancelFlag's initializer
        // reads it, since static initializers run in source order.
        initFlagTable();
    }

    // private
    private static int[] flagTable;

    /**
     * Rotates flagTable[0] right by flagTable[1] bits, then masks the result with flagTable[2].
     */
    private static int cancelFlag = (flagTable[0] >>> flagTable[1] | flagTable[0] << -flagTable[1]) & flagTable[2];

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onSwapHandItems(PlayerSwapHandItemsEvent event) {
        if (ChatFilter.shouldCancel(event)) {
            event.setCancelled(cancelFlag != 0);
        }
    }

    private static void initFlagTable() {
        flagTable = new int[3];
        flagTable[0] = ~0x6e9f & 0x2006e9f;
        flagTable[1] = 0x7c ^ 0x45 ^ (3 ^ 0x60) & ~(0x58 ^ 0x3b);
        flagTable[2] = -StringDecoder7.A("\u017b", (byte) 110, 65).length();
    }

}
