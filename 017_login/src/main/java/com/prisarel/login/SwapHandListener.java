/*
 * Cancels hand-swap events at the earliest priority when EventFilter allows them, driven by
 * swapFlags[0] being nonzero.
 */
package com.prisarel.login;

import com.prisarel.login.ncore.bukkit.events.ListenerRegistrar;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.player.PlayerSwapHandItemsEvent;

public class SwapHandListener implements ListenerRegistrar {

    private static int[] swapFlags;

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void accept(PlayerSwapHandItemsEvent event) {
        if (EventFilter.isAllowed(event)) {
            // setCancelled also clears a cancel flag when swapFlags[0] is zero.
            event.setCancelled(swapFlags[0] != 0);
        }
    }

}
