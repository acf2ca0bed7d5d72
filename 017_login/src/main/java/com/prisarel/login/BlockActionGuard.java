/*
 * Guards sign edits and block breaking for players that AccountManager does not authenticate,
 * setting each event's cancelled state from one flag computed at class load. Sign changes run at
 * lowest priority and block breaks at high. Both handlers ignore events that are already
 * cancelled.
 */
package com.prisarel.login;

import com.prisarel.login.ncore.bukkit.events.ListenerRegistrar;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.SignChangeEvent;

public class BlockActionGuard implements ListenerRegistrar {

    /**
     * Only slot 0 is used; nonzero means unauthenticated players' events get cancelled.
     */
    private static int[] indices;

    static {
        initFlags();
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onSignChange(SignChangeEvent event) {
        if (!AccountManager.authenticatePlayer(event.getPlayer())) event.setCancelled(indices[0] != 0);
    }

    private static void initFlags() {
        indices = new int[1];
        indices[0] = StringVault.reveal("", (byte) 97, 71).length();
    }

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onBlockBreak(BlockBreakEvent event) {
        if (!AccountManager.authenticatePlayer(event.getPlayer())) event.setCancelled(indices[0] != 0);
    }
}
