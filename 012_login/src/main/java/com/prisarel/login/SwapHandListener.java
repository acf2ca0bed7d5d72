/*
 * Cancels a player's hand-item swap when the LoginChecker reports the event as blocked.
 */
package com.prisarel.login;

import lombok.AllArgsConstructor;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.player.PlayerSwapHandItemsEvent;

@AllArgsConstructor
public class SwapHandListener implements EventRegistrar6 {

    private final LoginChecker checker;

    /**
     * Rotating 0x80000000 right by 31 gives 1, so the cancel call passes true.
     */
    private static int cancelFlag = (0x80000000 >>> 31 | 0x80000000 << ~31 + 1) & ~0;

    /**
     * LOWEST priority runs this before other handlers, and ignoreCancelled skips events that are
     * already cancelled.
     */
    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onSwapHandItems(PlayerSwapHandItemsEvent event) {
        if (checker.isBlocked(event)) {
            event.setCancelled(cancelFlag != 0);
        }
    }
}
