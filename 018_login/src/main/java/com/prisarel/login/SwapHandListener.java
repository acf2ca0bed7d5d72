/*
 * Cancels a player's hand-swap event whenever the shared PlayerAuthListener reports it as a
 * protected player event. The handler runs at the lowest priority and ignores events that are
 * already cancelled.
 */
package com.prisarel.login;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.player.PlayerSwapHandItemsEvent;

public class SwapHandListener implements EventRegistrar6 {

    /**
     * Equals 1, so setCancelled receives true.
     */
    private static int cancelSwap = Integer.reverse(0x80000000);

    private final PlayerAuthListener filter;

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onSwapHandItems(PlayerSwapHandItemsEvent event) {
        if (filter.isProtectedPlayerEvent(event)) {
            event.setCancelled(cancelSwap != 0);
        }
    }

    public SwapHandListener(PlayerAuthListener filter) {
        this.filter = filter;
    }
}
