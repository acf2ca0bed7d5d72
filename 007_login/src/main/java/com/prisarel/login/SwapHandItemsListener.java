/*
 * Cancels a player's hand-swap event at lowest priority when the injected rule says so, and skips
 * events that are already cancelled.
 */
package com.prisarel.login;

import lombok.RequiredArgsConstructor;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.player.PlayerSwapHandItemsEvent;

@RequiredArgsConstructor
public class SwapHandItemsListener implements EventRegistrar6 {

    private final AirRule rule;
    /**
     * Works out to 1: 2^23 shifted right by 23 gives 1, while the left shift by 9 overflows to 0,
     * so setCancelled receives true.
     */
    private static int cancelFlag = 8388608 >>> 23 | 8388608 << ~23 + 1;

    @EventHandler(
            priority = EventPriority.LOWEST,
            ignoreCancelled = true
    )
    public void onSwapHandItems(PlayerSwapHandItemsEvent event) {
        if (this.rule.shouldCancel(event)) {
            event.setCancelled(cancelFlag != 0);
        }

    }

}
