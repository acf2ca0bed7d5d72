/*
 * Cancels a player's main-hand/off-hand swap when EventFilter.shouldCancel approves it and the
 * cancelFlag computed at class load is nonzero.
 */
package com.prisarel.login;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.player.PlayerSwapHandItemsEvent;

public class SwapHandItemsListener implements BukkitListenerRegistrar {

    private static int cancelFlag;

    private static int[] cipherTable;

    private static void initCipherTable() {
        cipherTable = new int[3];
        cipherTable[0] = 0x2000000;
        cipherTable[1] = 57;
        cipherTable[2] = -StringDecoder7.C("\u046e", (byte) 51, 67).length();
    }

    static {
        initCipherTable();
        // rotates the packed value right and masks it with the decoded table entry
        cancelFlag = (cipherTable[0] >>> cipherTable[1] | cipherTable[0] << -cipherTable[1]) & cipherTable[2];
    }

    /**
     * Runs before other priorities and is skipped for events that are already cancelled.
     */
    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onSwapHandItems(final PlayerSwapHandItemsEvent event) {
        if (!EventFilter.shouldCancel(event)) {
            return;
        }

        event.setCancelled(cancelFlag != 0);
    }
}
