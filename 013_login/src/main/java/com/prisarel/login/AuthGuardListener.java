/*
 * Cancels sign edits, block placements and block breaks for players whose session the SessionCache
 * reports as blocked. Each handler takes the event's player, gets their PlayerSession from the
 * plugin's session manager and passes it to isBlocked. Only a true result cancels the event.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.block.SignChangeEvent;

public class AuthGuardListener implements EventListener {

    private final nLoginBukkit plugin;
    private final SessionCache authChecker;

    public AuthGuardListener(nLoginBukkit plugin, SessionCache authChecker) {
        this.plugin = plugin;
        this.authChecker = authChecker;
    }

    /**
     * LOWEST priority makes this handler run before other listeners of sign changes. The block
     * handlers below use HIGH, so they run after normal-priority listeners. ignoreCancelled skips
     * events that are already cancelled.
     */
    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onSignChange(SignChangeEvent event) {
        Player player = event.getPlayer();
        PlayerSession session = plugin.getSessionManager().getSession(player);
        if (authChecker.isBlocked(session)) {
            event.setCancelled(true);
        }
    }

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onBlockPlace(BlockPlaceEvent event) {
        Player player = event.getPlayer();
        PlayerSession session = plugin.getSessionManager().getSession(player);
        if (authChecker.isBlocked(session)) {
            event.setCancelled(true);
        }
    }

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onBlockBreak(BlockBreakEvent event) {
        Player player = event.getPlayer();
        PlayerSession session = plugin.getSessionManager().getSession(player);
        if (authChecker.isBlocked(session)) {
            event.setCancelled(true);
        }
    }
}
