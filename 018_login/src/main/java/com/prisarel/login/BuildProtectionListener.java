/*
 * Stops players who are not logged in from breaking blocks, placing blocks or editing signs by
 * cancelling the matching Bukkit events. Each handler maps the Bukkit player to a LoginPlayer
 * through the plugin's player manager. It then asks the SessionManager whether that player is
 * logged in, and acts on the event only when the answer is no.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.block.SignChangeEvent;

public class BuildProtectionListener implements EventRegistrar6 {

    private final nLoginBukkit plugin;
    private final SessionManager loginManager;

    public BuildProtectionListener(nLoginBukkit plugin, SessionManager loginManager) {
        this.plugin = plugin;
        this.loginManager = loginManager;
    }

    /**
     * HIGH priority runs this after lower-priority listeners. ignoreCancelled skips the handler
     * when an earlier listener already cancelled the event, so the event is always uncancelled on
     * entry.
     */
    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onBlockBreak(BlockBreakEvent event) {
        Player player = event.getPlayer();
        LoginPlayer loginPlayer = plugin.getPlayerManager().getPlayer(player);
        if (!loginManager.isLoggedIn(loginPlayer)) {
            // Cancels only when blockBreakCancel is non-zero. A zero value leaves the event
            // allowed, because it was not cancelled on entry.
            event.setCancelled(blockBreakCancel != 0);
        }
    }

    /**
     * LOWEST priority makes this check run before other sign listeners, so later listeners see its
     * result.
     */
    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onSignChange(SignChangeEvent event) {
        Player player = event.getPlayer();
        LoginPlayer loginPlayer = plugin.getPlayerManager().getPlayer(player);
        if (!loginManager.isLoggedIn(loginPlayer)) {
            event.setCancelled(signCancel != 0);
        }
    }

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onBlockPlace(BlockPlaceEvent event) {
        Player player = event.getPlayer();
        LoginPlayer loginPlayer = plugin.getPlayerManager().getPlayer(player);
        // Same rule as block breaking, gated by blockPlaceCancel instead.
        if (!loginManager.isLoggedIn(loginPlayer)) {
            event.setCancelled(blockPlaceCancel != 0);
        }
    }
    private static int signCancel = Integer.reverse(Integer.MIN_VALUE);
    private static int blockBreakCancel = Integer.reverse(Integer.MIN_VALUE);
    private static int blockPlaceCancel = (8192 >>> 205 | 8192 << ~205 + 1) & ~0;
}
