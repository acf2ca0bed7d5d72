/*
 * Cancels block breaking, block placing and sign editing by players whom the auth service does not
 * report as authenticated. Each handler looks up the player's Player2 profile through the plugin's
 * player manager and asks AuthService about it. If the player is not authenticated, the handler
 * cancels the event when that handler's static flag is nonzero. Events already cancelled are
 * skipped because every handler sets ignoreCancelled.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.block.SignChangeEvent;

public class BlockProtectionListener implements PluginListener {

    private final nLoginBukkit plugin;
    private final AuthService authService;

    /**
     * One flag per handler: a nonzero value cancels the action for unauthenticated players, and
     * zero lets it through.
     */
    private static int breakCancelFlag = Integer.reverse(Integer.MIN_VALUE);    // 1
    private static int placeCancelFlag = Integer.reverse(Integer.MIN_VALUE);    // 1
    private static int signCancelFlag = Integer.reverse(Integer.MIN_VALUE);     // 1

    public BlockProtectionListener(nLoginBukkit plugin, AuthService authService) {
        this.plugin = plugin;
        this.authService = authService;
    }

    /**
     * HIGH priority runs after lower-priority listeners, so their changes to the event are already
     * applied when this check runs.
     */
    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onBlockBreak(BlockBreakEvent event) {
        Player player = event.getPlayer();
        Player2 profile = plugin.getPlayerManager().getPlayer(player);
        // For authenticated players the cancel state is left untouched rather than set to false.
        if (!authService.isAuthenticated(profile)) {
            event.setCancelled(breakCancelFlag != 0);
        }
    }

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onBlockPlace(BlockPlaceEvent event) {
        Player player = event.getPlayer();
        Player2 profile = plugin.getPlayerManager().getPlayer(player);
        if (!authService.isAuthenticated(profile)) {
            event.setCancelled(placeCancelFlag != 0);
        }
    }

    /**
     * LOWEST priority makes this the first sign handler to run, so later handlers that set
     * ignoreCancelled never see a blocked edit.
     */
    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onSignChange(SignChangeEvent event) {
        Player player = event.getPlayer();
        Player2 profile = plugin.getPlayerManager().getPlayer(player);
        if (!authService.isAuthenticated(profile)) {
            event.setCancelled(signCancelFlag != 0);
        }
    }
}
