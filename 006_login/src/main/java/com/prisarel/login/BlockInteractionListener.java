/*
 * Handles block breaking, block placing and sign editing by players. Each handler looks up the
 * plugin's Player2 entry for the Bukkit player and asks the AccountService whether that entry is
 * blocked. When it is not, the handler sets the event's cancel state from its own static switch.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.block.SignChangeEvent;

public class BlockInteractionListener implements PluginEventSink {

    /**
     * Per-event switches: a handler cancels its event only if the matching value is nonzero.
     */
    private static int signChangeCancel = (1048576 >>> 52 | 1048576 << ~52 + 1) & ~0;

    private static int blockPlaceCancel = Integer.reverse(Integer.MIN_VALUE);

    private static int blockBreakCancel = Integer.reverse(Integer.MIN_VALUE);

    private final nLoginBukkit plugin;

    private final AccountService permissions;

    public BlockInteractionListener(nLoginBukkit plugin,
                                    AccountService permissions) {
        this.plugin = plugin;
        this.permissions = permissions;
    }

    /**
     * HIGH priority runs after LOWEST, LOW and NORMAL handlers, while the sign handler runs at
     * LOWEST. Events that are already cancelled are not delivered here.
     */
    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onBlockBreak(BlockBreakEvent event) {
        Player player = event.getPlayer();
        Player2 entry = this.plugin.getPlayerService().getPlayer(player);
        // Cancellation happens only when isBlocked returns false.
        if (!this.permissions.isBlocked(entry)) {
            event.setCancelled(blockBreakCancel != 0);
        }
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onSignChange(SignChangeEvent event) {
        Player player = event.getPlayer();
        Player2 entry = this.plugin.getPlayerService().getPlayer(player);
        if (!this.permissions.isBlocked(entry)) {
            event.setCancelled(signChangeCancel != 0);
        }
    }

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onBlockPlace(BlockPlaceEvent event) {
        Player player = event.getPlayer();
        Player2 entry = this.plugin.getPlayerService().getPlayer(player);
        if (!this.permissions.isBlocked(entry)) {
            event.setCancelled(blockPlaceCancel != 0);
        }
    }
}
