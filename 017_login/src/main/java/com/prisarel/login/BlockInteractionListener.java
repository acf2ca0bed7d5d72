/*
 * Cancels block breaking and placing for players that SessionManager does not authenticate, but
 * only while the shared BuildProtectionListener.flags[0] is nonzero. The static initializer sets
 * that flag when this class loads, before any handler runs.
 */
package com.prisarel.login;

import com.prisarel.login.ncore.bukkit.events.ListenerRegistrar;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;

public class BlockInteractionListener
implements ListenerRegistrar {
    /**
     * With ignoreCancelled set, events that earlier handlers have already cancelled never reach
     * this method, so passing false here leaves the event uncancelled.
     */
    @EventHandler(priority=EventPriority.HIGH, ignoreCancelled=true)
    public void onBlockBreak(BlockBreakEvent blockBreakEvent) {
        if (!SessionManager.authenticatePlayer(blockBreakEvent.getPlayer())) {
            blockBreakEvent.setCancelled(BuildProtectionListener.flags[0] != 0);
        }
    }

    static {
        BuildProtectionListener.initFlags();
    }

    /**
     * Allocates a one-slot array and stores a decoded string's length in it; a nonzero length
     * makes the handlers cancel.
     */
    private static void initBuildFlags() {
        BuildProtectionListener.flags = new int[1];
        BuildProtectionListener.flags[0] = StringDecoder5.decode("\u04dc", (byte)12, 70).length();
    }

    @EventHandler(priority=EventPriority.HIGH, ignoreCancelled=true)
    public void onBlockPlace(BlockPlaceEvent blockPlaceEvent) {
        if (!SessionManager.authenticatePlayer(blockPlaceEvent.getPlayer())) {
            blockPlaceEvent.setCancelled(BuildProtectionListener.flags[0] != 0);
        }
    }
}
