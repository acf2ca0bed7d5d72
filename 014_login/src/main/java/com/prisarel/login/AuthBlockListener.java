/*
 * Stops players who have no session in the OnlineSessionList from breaking blocks, placing blocks
 * or editing signs. Each handler looks up the Bukkit player's Player2 through the plugin's player
 * manager and asks the session list whether it has a session. Only when no session is found does
 * it set the event's cancelled flag, and that flag is true only if the matching static field is
 * nonzero. Because ignoreCancelled is true, events that earlier listeners already cancelled never
 * reach these handlers.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.block.SignChangeEvent;

public class AuthBlockListener implements CompletionListener {

    private final nLoginBukkit plugin;
    private final OnlineSessionList authManager;

    private static int breakCancel = 512 >>> 105 | 512 << -105;
    private static int placeCancel = 16384 >>> 206 | 16384 << -206;
    private static int signCancel = Integer.reverse(Integer.MIN_VALUE);

    public AuthBlockListener(nLoginBukkit plugin, OnlineSessionList authManager) {
        this.plugin = plugin;
        this.authManager = authManager;
    }

    /**
     * HIGH priority runs after the LOWEST, LOW and NORMAL listeners, so the cancellation set here
     * can override their decisions.
     */
    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onBlockBreak(BlockBreakEvent e) {
        Player player = e.getPlayer();
        Player2 session = plugin.getPlayerManager().getPlayer(player);
        if (!authManager.hasSession(session)) {
            e.setCancelled(breakCancel != 0);
        }
    }

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onBlockPlace(BlockPlaceEvent e) {
        Player player = e.getPlayer();
        Player2 session = plugin.getPlayerManager().getPlayer(player);
        if (!authManager.hasSession(session)) {
            e.setCancelled(placeCancel != 0);
        }
    }

    /**
     * LOWEST priority runs first, so any later listener that ignores cancelled events will not see
     * a sign edit from a player without a session.
     */
    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onSignChange(SignChangeEvent e) {
        Player player = e.getPlayer();
        Player2 session = plugin.getPlayerManager().getPlayer(player);
        if (!authManager.hasSession(session)) {
            e.setCancelled(signCancel != 0);
        }
    }
}
