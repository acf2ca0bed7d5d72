/*
 * Cancels hand-swap events that EventFilter accepts whenever swapFlags[0] is nonzero;
 * initSwapFlags must set that flag before the first event reaches the handler.
 */
package com.prisarel.login;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.player.PlayerSwapHandItemsEvent;

public class SwapHandItemsListener implements com.prisarel.login.ncore.bukkit.events.ListenerRegistrar {

    /**
     * LOWEST runs before the other priorities, so later listeners see the cancel; events already
     * cancelled are skipped.
     */
    @EventHandler(
            priority = EventPriority.LOWEST,
            ignoreCancelled = true
    )
    public void onSwapHandItems(PlayerSwapHandItemsEvent event) {
        if (!EventFilter.matches(event)) {
            return;
        }
        event.setCancelled(SwapHandItemsFlags.swapFlags[0] != 0);
    }

    private static void initSwapFlags() {
        SwapHandItemsFlags.swapFlags = new int[1];
        SwapHandItemsFlags.swapFlags[0] = ShiftDecoder.unscramble("", (byte) 70, 65).length();
    }

}
