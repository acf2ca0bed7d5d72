/*
 * Cancels block placing and breaking for players who fail PlayerAuthentication.authenticatePlayer.
 * Both handlers run at HIGH priority and skip events that are already cancelled. Whether a failed
 * check really cancels depends on BuildProtectionListener.flags[0] being nonzero, so that shared
 * array must be filled before any event arrives.
 */
package com.prisarel.login;

import com.prisarel.login.ncore.bukkit.events.ListenerRegistrar;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;

public class BlockProtectionListener2 implements ListenerRegistrar {

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onBlockPlace(BlockPlaceEvent evt) {
        Player p = evt.getPlayer();
        // Authenticated players are left alone; the cancel state is written only for players who
        // fail the check.
        if (!PlayerAuthentication.authenticatePlayer(p)) evt.setCancelled(BuildProtectionListener.flags[0] != 0);
    }

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onBlockBreak(BlockBreakEvent evt) {
        Player p = evt.getPlayer();
        if (!PlayerAuthentication.authenticatePlayer(p)) evt.setCancelled(BuildProtectionListener.flags[0] != 0);
    }

    private static int[] localFlags;

    static {
        // Runs once when the class loads, before either handler can be called.
        BuildProtectionListener.initFlags();
    }

    private static void setupFlags() {
        BuildProtectionListener.flags = new int[1];
        BuildProtectionListener.flags[0] = TextWeaver.weave("", (byte) 26, 71).length();
    }
}
