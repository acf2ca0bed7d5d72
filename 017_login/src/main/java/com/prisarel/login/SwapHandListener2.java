/*
 * Cancels player hand-swap events that ProtectionChecker reports as protected, handling them at
 * the lowest priority and skipping events already cancelled.
 */
package com.prisarel.login;

import com.prisarel.login.ncore.bukkit.events.ListenerRegistrar;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.player.PlayerSwapHandItemsEvent;

public class SwapHandListener2 implements ListenerRegistrar {

    private static int[] flags;

    private static void initFlags() {
        flags = new int[1];
        flags[0] = PaddedTextDecoder.decode("", (byte) 118, 68).length();
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onSwapHandItems(PlayerSwapHandItemsEvent event) {
        if (ProtectionChecker.isProtected(event)) {
            // A nonzero flags[0] cancels the event; zero leaves it uncancelled.
            event.setCancelled(flags[0] != 0);
        }
    }
}
