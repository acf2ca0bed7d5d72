/*
 * Cancels block placement, block breaking and sign edits by players whom the session manager does
 * not report as authenticated. Each handler gets the plugin's player wrapper from the settings,
 * asks the session manager about it, and cancels the event only for an unauthenticated player.
 * Events from authenticated players are left as they are, and events that are already cancelled
 * are skipped.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

import lombok.RequiredArgsConstructor;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.block.SignChangeEvent;

/**
 * Prevents unauthenticated players from modifying the world.
 */
@RequiredArgsConstructor
public class BlockProtectionListener implements EventRegistrar6 {

    private final nLoginBukkit plugin;
    private final LoginSessionManager sessionManager;

    // Values passed to setCancelled; each evaluates to 1.
    private static int cancelBreak, cancelSign;

    static {
        cancelBreak = (1048576 >>> 116 | 1048576 << ~116 + 1) & ~0;
        cancelSign = 65536 >>> 112 | 65536 << -112;
    }

    private static int cancelPlace = Integer.reverse(Integer.MIN_VALUE);

    /**
     * HIGH priority lets lower-priority listeners run first. Sign changes use LOWEST, so they are
     * cancelled before other listeners see them.
     */
    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onBlockPlace(BlockPlaceEvent event) {
        Player player = event.getPlayer();
        Player2 nlPlayer = plugin.getSettings().getPlayer(player);
        if (!sessionManager.isAuthenticated(nlPlayer)) {
            // The event is cancelled only when cancelPlace is non-zero, and this handler never
            // clears an earlier cancellation.
            event.setCancelled(cancelPlace != 0);
        }
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onSignChange(SignChangeEvent event) {
        Player player = event.getPlayer();
        Player2 nlPlayer = plugin.getSettings().getPlayer(player);
        if (!sessionManager.isAuthenticated(nlPlayer)) {
            event.setCancelled(cancelSign != 0);
        }
    }

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onBlockBreak(BlockBreakEvent event) {
        Player player = event.getPlayer();
        Player2 nlPlayer = plugin.getSettings().getPlayer(player);
        if (!sessionManager.isAuthenticated(nlPlayer)) {
            event.setCancelled(cancelBreak != 0);
        }
    }
}
