/*
 * Cancels a player's hand-swap event when the injected filter asks for it. The handler runs at
 * LOWEST priority so later handlers see the cancellation, and it skips events that are already
 * cancelled.
 */
package com.prisarel.login;

import lombok.RequiredArgsConstructor;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.player.PlayerSwapHandItemsEvent;

@RequiredArgsConstructor
public class SwapHandItemsListener implements EventRegistrar6 {

    private final CommandHandler2 filter;
    private static int cancelFlag = Integer.reverse(Integer.MIN_VALUE);
    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onSwapHandItems(PlayerSwapHandItemsEvent event) {
        if (this.filter.shouldCancel(event)) event.setCancelled((cancelFlag ^ 0) != 0);
    }

}
