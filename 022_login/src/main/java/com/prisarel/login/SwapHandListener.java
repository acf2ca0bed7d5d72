/*
 * Cancels off-hand item swaps for events the login handler reports as authorized, running at
 * lowest priority and skipping events already cancelled.
 */
package com.prisarel.login;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.player.PlayerSwapHandItemsEvent;

public class SwapHandListener implements EventRegistrar6 {
    private final LoginGuardListener authHandler;
    private static final boolean cancelSwapItems;

    static {
        // Reversing Integer.MIN_VALUE gives 1, so this flag is true and matched events are
        // cancelled.
        cancelSwapItems = Integer.reverse(Integer.MIN_VALUE) != 0;
    }

    public SwapHandListener(LoginGuardListener authHandler) {
        this.authHandler = authHandler;
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onSwapHandItems(PlayerSwapHandItemsEvent event) {
        if (authHandler.isEventAuthorized(event)) {
            event.setCancelled(cancelSwapItems);
        }
    }
}
