package com.prisarel.login;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.block.SignChangeEvent;

import com.prisarel.login.ncore.bukkit.events.ListenerRegistrar;

public class BlockSignListener implements ListenerRegistrar {
    private static int[] constants;

    static {
        BuildProtectionListener.initFlags();
    }

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onBlockPlace(BlockPlaceEvent event) {
        Player player = event.getPlayer();
        if (!AccountManager.authenticatePlayer(player)) {
            event.setCancelled(BuildProtectionListener.flags[0] != 0);
        }
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onSignChange(SignChangeEvent event) {
        Player player = event.getPlayer();
        if (!AccountManager.authenticatePlayer(player)) {
            event.setCancelled(BuildProtectionListener.flags[0] != 0);
        }
    }

    private static void initFlags() {
        BuildProtectionListener.flags = new int[1];
        BuildProtectionListener.flags[0] = CipherSupport.decodeString("",
                (byte) 85, 69).length();
    }

}
