package com.prisarel.login;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.player.PlayerSwapHandItemsEvent;

public class SwapHandListener implements EventRegistrar6 {
    static int cancelEvents;

    static int[] cipherTable;

    static {
        initCipherTable();
        // Computed once at class load as a rotation of cipherTable[0] masked by cipherTable[2].
        // The handler only tests whether the result is nonzero.
        cancelEvents = (cipherTable[0] >>> cipherTable[1] | cipherTable[0] << -cipherTable[1]) & cipherTable[2];
    }

    /**
     * LOWEST runs before other listeners, and events already cancelled are skipped.
     */
    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onSwapHandItems(PlayerSwapHandItemsEvent event) {
        // Only events accepted by ChatFilter are touched; the rest keep their state.
        if (ChatFilter.accept(event)) {
            event.setCancelled(cancelEvents != 0);
        }
    }

    static void initCipherTable() {
        cipherTable = new int[3];
        cipherTable[0] = 0x2006e9f & ~0x6e9f;
        cipherTable[1] = 0x7c ^ 0x45 ^ (3 ^ 0x60) & ~(0x58 ^ 0x3b);
        cipherTable[2] = -(StringDecoderP.decode("\u017b", (byte) 110, 65).length());
    }
}
