package com.prisarel.login;

import lombok.Generated;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.player.PlayerSwapHandItemsEvent;

public class SwapHandItemsListener implements EventRegistrar6 {

    private static int cancelSwap;
    private final AirCheck permissionChecker;

    static {
        cancelSwap = Integer.reverse(Integer.MIN_VALUE);
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void handleSwap(PlayerSwapHandItemsEvent event) {
        if (this.permissionChecker.shouldCancel(event)) {
            event.setCancelled(cancelSwap != 0);
        }
    }

    @Generated
    public SwapHandItemsListener(AirCheck permissionChecker) {
        this.permissionChecker = permissionChecker;
    }

}
