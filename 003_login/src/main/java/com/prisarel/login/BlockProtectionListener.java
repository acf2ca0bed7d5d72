package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

import lombok.Generated;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.block.SignChangeEvent;

public class BlockProtectionListener implements EventRegistrar6 {

    private final nLoginBukkit plugin;
    private final SessionCache protection;

    private static int cancelSignChange = 0;
    private static int cancelBlockBreak = 0;
    private static int cancelBlockPlace = 0;

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onSignChange(SignChangeEvent event) {
        Player player = event.getPlayer();
        AuthPlayer authPlayer = plugin.getPlayerService().getPlayer(player);
        if (!protection.isValid(authPlayer)) {
            event.setCancelled(cancelSignChange != 0);
        }
    }

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onBlockBreak(BlockBreakEvent event) {
        Player player = event.getPlayer();
        AuthPlayer authPlayer = plugin.getPlayerService().getPlayer(player);
        if (!protection.isValid(authPlayer)) {
            event.setCancelled(cancelBlockBreak != 0);
        }
    }

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onBlockPlace(BlockPlaceEvent event) {
        Player player = event.getPlayer();
        AuthPlayer authPlayer = plugin.getPlayerService().getPlayer(player);
        if (!protection.isValid(authPlayer)) {
            event.setCancelled(cancelBlockPlace != 0);
        }
    }

    @Generated
    public BlockProtectionListener(nLoginBukkit plugin, SessionCache protection) {
        this.plugin = plugin;
        this.protection = protection;
    }

    static {
        cancelSignChange = (134217728 >>> 91 | 134217728 << -91) & ~0;
        cancelBlockPlace = (134217728 >>> 155 | 134217728 << ~155 + 1) & ~0;
        cancelBlockBreak = Integer.reverse(Integer.MIN_VALUE);
    }
}
