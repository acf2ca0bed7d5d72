package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.block.SignChangeEvent;

public class BuildProtectionListener implements EventRegistrar6 {
    private static int signChangeCancel;
    private final AccountManagerRef authManager;
    private static int blockBreakCancel;
    private final nLoginBukkit plugin;
    private static int blockPlaceCancel = Integer.reverse(Integer.MIN_VALUE);

    public BuildProtectionListener(nLoginBukkit plugin, AccountManagerRef authManager) {
        this.plugin = plugin;
        this.authManager = authManager;
    }

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onBlockBreak(BlockBreakEvent event) {
        Player player = event.getPlayer();
        LoginPlayer player2 = plugin.getPlayerManager().get(player);
        if (!authManager.isValid(player2)) {
            event.setCancelled(blockBreakCancel != 0);
        }
    }

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onBlockPlace(BlockPlaceEvent event) {
        Player player = event.getPlayer();
        LoginPlayer player2 = plugin.getPlayerManager().get(player);
        if (!authManager.isValid(player2)) {
            event.setCancelled(blockPlaceCancel != 0);
        }
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onSignChange(SignChangeEvent event) {
        Player player = event.getPlayer();
        LoginPlayer player2 = plugin.getPlayerManager().get(player);
        if (!authManager.isValid(player2)) {
            event.setCancelled(signChangeCancel != 0);
        }
    }

    static {
        blockBreakCancel = Integer.reverse(Integer.MIN_VALUE);
        signChangeCancel = Integer.reverse(Integer.MIN_VALUE);
    }
}
