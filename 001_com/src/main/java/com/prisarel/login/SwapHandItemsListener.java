/*
 * Bukkit listener on hand-item swaps that leaves the block decision to the injected LoginFilter.
 */
package com.prisarel.login;

import lombok.AllArgsConstructor;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.player.PlayerSwapHandItemsEvent;

@AllArgsConstructor
public class SwapHandItemsListener implements CommandListener {

    private final LoginFilter filter;

    /**
     * Reversing the top bit gives 1, so the setCancelled call passes true.
     */
    private static int cancelFlag = Integer.reverse(Integer.MIN_VALUE);

    // Cancel hand swaps that the filter blocks
    @EventHandler(
            priority = EventPriority.LOWEST,
            ignoreCancelled = true
    )
    public void onPlayerSwapHandItems(PlayerSwapHandItemsEvent event) {
        // At LOWEST priority this check runs before other listeners, and already-cancelled events
        // never reach it.
        if (filter.shouldBlock(event)) {
            event.setCancelled(cancelFlag != 0);
        }
    }
}
