/*
 * Cancels a player's hand-swap event whenever the injected checker says it should; the handler
 * runs at lowest priority and is skipped for events that are already cancelled.
 */
package com.prisarel.login;

import lombok.RequiredArgsConstructor;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.player.PlayerSwapHandItemsEvent;

@RequiredArgsConstructor
public class SwapHandListener implements EventListener {

    private static int cancelSwap = 1024 >>> 170 | 1024 << -170;

    private final AirFilter checker;

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onSwapHandItems(PlayerSwapHandItemsEvent event) {
        if (this.checker.shouldCancel(event)) {
            // Cancels only while cancelSwap is nonzero; otherwise the event stays uncancelled.
            event.setCancelled(cancelSwap != 0);
        }
    }
}
