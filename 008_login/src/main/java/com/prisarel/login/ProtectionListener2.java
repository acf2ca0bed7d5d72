package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.block.SignChangeEvent;

public class ProtectionListener2
        implements PluginEventRegistrar {

    private static int breakProtection;
    private final LoginPlayerMap protectionService;
    private static int signProtection;
    private final nLoginBukkit plugin;
    private static int placeProtection;

    @EventHandler(priority=EventPriority.HIGH, ignoreCancelled=true)
    public void onBlockBreak(BlockBreakEvent blockBreakEvent) {
        Player player = blockBreakEvent.getPlayer();
        PlatformPlayer loginPlayer = this.plugin.getPlayerManager().getLoginPlayer(player);
        if (!this.protectionService.isAuthenticated(loginPlayer)) {
            blockBreakEvent.setCancelled(breakProtection != 0);
        }
    }

    @EventHandler(priority=EventPriority.LOWEST, ignoreCancelled=true)
    public void onSignChange(SignChangeEvent signChangeEvent) {
        Player player = signChangeEvent.getPlayer();
        PlatformPlayer loginPlayer = this.plugin.getPlayerManager().getLoginPlayer(player);
        if (!this.protectionService.isAuthenticated(loginPlayer)) {
            signChangeEvent.setCancelled(signProtection != 0);
        }
    }

    @EventHandler(priority=EventPriority.HIGH, ignoreCancelled=true)
    public void onBlockPlace(BlockPlaceEvent blockPlaceEvent) {
        Player player = blockPlaceEvent.getPlayer();
        PlatformPlayer loginPlayer = this.plugin.getPlayerManager().getLoginPlayer(player);
        if (!this.protectionService.isAuthenticated(loginPlayer)) {
            blockPlaceEvent.setCancelled(placeProtection != 0);
        }
    }

    public ProtectionListener2(nLoginBukkit nLoginBukkit, LoginPlayerMap protectionService) {
        this.plugin = nLoginBukkit;
        this.protectionService = protectionService;
    }

    static {
        placeProtection = (64 >>> 230 | 64 << ~230 + 1) & ~0;
        signProtection = Integer.reverse(Integer.MIN_VALUE);
        breakProtection = 512 >>> 137 | 512 << -137;
    }
}
