/*
 * Guards sign edits, block placement and block breaking for players who fail
 * SessionManager.authenticatePlayer. Each handler ignores events that are already cancelled and
 * checks the player. If the check fails, it sets the event's cancel state from
 * ListenerFlags.flags[0], so these actions are blocked only while that flag is non-zero.
 */
package com.prisarel.login;

import com.prisarel.login.ncore.bukkit.events.ListenerRegistrar;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.block.SignChangeEvent;

public class BlockProtectionListener implements ListenerRegistrar {

    private static int[] int_table;

    /**
     * Runs at LOWEST priority, so this check comes before other sign listeners; the block handlers
     * below use HIGH.
     */
    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onSignChange(SignChangeEvent event) {
        if (!SessionManager.authenticatePlayer(event.getPlayer())) {
            event.setCancelled(ListenerFlags.flags[0] != 0
            );
        }
    }

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onBlockPlace(BlockPlaceEvent event) {
        if (!SessionManager.authenticatePlayer(event.getPlayer())) {
            event.setCancelled(ListenerFlags.flags[0] != 0
            );
        }
    }

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onBlockBreak(BlockBreakEvent event) {
        if (!SessionManager.authenticatePlayer(event.getPlayer())) {
            event.setCancelled(ListenerFlags.flags[0] != 0
            );
        }
    }
}
