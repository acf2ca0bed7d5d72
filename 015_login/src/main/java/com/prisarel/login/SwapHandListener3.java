/*
 * Bukkit listener for off-hand swap events, registered at the lowest priority, that runs only when
 * EventFilter.shouldCancel approves. It then sets the event's cancelled state from a flag that the
 * static block computes once from a three-entry key table. The table must be built before that
 * derivation reads it.
 */
package com.prisarel.login;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.player.PlayerSwapHandItemsEvent;

public class SwapHandListener3 implements EventRegistrar6 {
    private static int cancelFlag;
    private static int[] keyTable;

    /**
     * ignoreCancelled means events that are already cancelled never reach this method.
     */
    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onSwapHandItems(PlayerSwapHandItemsEvent event) {
        if (!EventFilter.shouldCancel(event)) return;
        // A nonzero flag cancels the swap; a zero flag leaves it uncancelled.
        event.setCancelled(ConstantTable4.cancelFlag != 0);
    }

    private static void initKeyTable() {
        ConstantTable4.keyTable = new int[0x3];
        ConstantTable4.keyTable[0] = ~0x6e9f & 0x2006e9f;
        ConstantTable4.keyTable[1] = 0x7c ^ 0x45 ^ (3 ^ 0x60) & ~(0x58 ^ 0x3b);
        ConstantTable4.keyTable[2] = -StringDecoder7.B("\u0145", (byte) 83, 66).length();
    }

    static {
        // Must precede the derivation below, which reads all three entries of the freshly built
        // table.
        ConstantTable4.initKeyTable();
        // Rotates the first key right and masks it to derive the cancel flag.
        ConstantTable4.cancelFlag = (ConstantTable4.keyTable[0] >>> ConstantTable4.keyTable[1]
                | ConstantTable4.keyTable[0] << -ConstantTable4.keyTable[1]) & ConstantTable4.keyTable[2];
    }
}
