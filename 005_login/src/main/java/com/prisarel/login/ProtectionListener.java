/*
 * Cancels block breaks, block placements and sign edits by players the protection service reports
 * as restricted. Each handler asks the service per event and cancels according to a static flag.
 */
package com.prisarel.login;

import lombok.AllArgsConstructor;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.block.SignChangeEvent;

@AllArgsConstructor
public class ProtectionListener implements EventRegistrar6 {
    private final ProtectionService service;
    private static int signCancel;
    static {
        // Integer.reverse moves the sign bit to bit zero, so this flag and the two below equal 1.
        signCancel = Integer.reverse(Integer.MIN_VALUE);
    }
    private static int breakCancel = Integer.reverse(Integer.MIN_VALUE);
    private static int placeCancel = Integer.reverse(Integer.MIN_VALUE);

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onBlockBreak(BlockBreakEvent event) {
        if (service.isRestricted(event.getPlayer())) {
            // Only restricted players are touched; other players' events keep their current cancel
            // state.
            event.setCancelled(breakCancel != 0);
        }
    }

    /**
     * LOWEST priority runs this handler before other listeners, unlike the HIGH handlers.
     */
    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onSignChange(SignChangeEvent event) {
        if (service.isRestricted(event.getPlayer())) {
            event.setCancelled(signCancel != 0);
        }
    }

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onBlockPlace(BlockPlaceEvent event) {
        if (service.isRestricted(event.getPlayer())) {
            event.setCancelled(placeCancel != 0);
        }
    }
}
