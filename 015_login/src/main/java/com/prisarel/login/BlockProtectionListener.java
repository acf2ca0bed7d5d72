/*
 * Cancels block placing and breaking by players that SessionCache reports as not authenticated. It
 * runs at high priority and skips events that are already cancelled. Whether each cancel applies
 * depends on a flag in BlockEventGuard being nonzero.
 */
package com.prisarel.login;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;

public class BlockProtectionListener implements EventRegistrar6 {
    private static int[] constants;
    private static int flagPlace;

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onBlockPlace(BlockPlaceEvent event) {
        if (!SessionCache.isAuthenticated(event.getPlayer())) {
            // Because ignoreCancelled means the event arrives uncancelled, a zero
            // BlockEventGuard.flagPlace leaves the placement allowed.
            event.setCancelled(BlockEventGuard.flagPlace != 0);
        }
    }

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onBlockBreak(BlockBreakEvent event) {
        if (!SessionCache.isAuthenticated(event.getPlayer())) {
            // This works like placing, but reads BlockEventGuard.flagBreak instead.
            event.setCancelled(BlockEventGuard.flagBreak != 0);
        }
    }
}
