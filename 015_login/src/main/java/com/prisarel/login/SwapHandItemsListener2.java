/*
 * Decides whether off-hand item swaps are cancelled, at the lowest priority and only for events
 * not already cancelled. The decision comes from cancelState, which the static block computes once
 * at class load from a three-entry int table.
 */
package com.prisarel.login;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.player.PlayerSwapHandItemsEvent;

public class SwapHandItemsListener2 implements EventRegistrar6 {

    private static void initConstants() {
        CONSTANTS = new int[]{
                ~0x6e9f & 0x2006e9f,
                0x7c ^ 0x45 ^ (3 ^ 0x60) & ~(0x58 ^ 0x3b),
                -StringDecoderA.decode("\u0546", (byte) 0000173, 0000104).length()
        };
    }

    private static int[] CONSTANTS;
    private static int cancelState;

    static {
        // The table must be filled before cancelState reads entries 0 to 2.
        initConstants();
        // Rotates entry 0 right by entry 1 bits, then masks the result with entry 2.
        cancelState = (CONSTANTS[0] >>> CONSTANTS[1] | CONSTANTS[0] << -CONSTANTS[1]) & CONSTANTS[2];
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onSwapHandItems(final PlayerSwapHandItemsEvent event) {
        // Events that ChatFilter.accept rejects are left untouched.
        if (ChatFilter.accept(event)) {
            // A nonzero cancelState cancels the swap. Zero leaves the event uncancelled.
            event.setCancelled(cancelState != 0);
        }
    }
}
