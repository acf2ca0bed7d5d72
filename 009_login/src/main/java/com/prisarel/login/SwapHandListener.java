package com.prisarel.login;

import lombok.RequiredArgsConstructor;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.player.PlayerSwapHandItemsEvent;

/**
 * Cancels a player's swap-hand-items event whenever AccountService.shouldCancel returns true.
 * LOWEST priority puts it among the first handlers to run, and ignoreCancelled skips events that
 * are already cancelled. The cancelled state is set to whether cancelFlag is nonzero.
 */
@RequiredArgsConstructor
public class SwapHandListener implements EventListener {
    private static int cancelFlag = Integer.reverse(Integer.MIN_VALUE);
    private final AccountService filter;

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onSwapHandItems(final PlayerSwapHandItemsEvent event) {
        if (filter.shouldCancel(event)) {
            event.setCancelled(cancelFlag != 0);
        }
    }
}
