/*
 * Cancels hand-swap events for players that the wrapped AuthExemptListener picks out.
 */
package com.prisarel.login;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.player.PlayerSwapHandItemsEvent;

public class SwapHandListener implements EventRegistrar6 {
    /**
     * The right shift by 22 (86 mod 32) gives 1, and the left shift by 30 (94 mod 32) overflows to
     * 0, so this is 1 and setCancelled gets true.
     */
    private static int cancelSwap = 4194304 >>> 86 | 4194304 << 94;
    private final AuthExemptListener swapChecker;

    public SwapHandListener(AuthExemptListener swapChecker) {
        this.swapChecker = swapChecker;
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onSwapHandItems(PlayerSwapHandItemsEvent event) {
        // LOWEST priority runs this before other handlers, and ignoreCancelled skips events that
        // are already cancelled.
        if (swapChecker.isExemptPlayerEvent(event)) {
            event.setCancelled(cancelSwap != 0);
        }
    }
}
