/*
 * Cancels block placing and block breaking for any player that SessionManager.authenticatePlayer
 * rejects, with the cancelled value taken from a flag computed once in the static initializer.
 * Both handlers run at high priority and skip events that are already cancelled.
 */
package com.prisarel.login;

import com.prisarel.login.ncore.bukkit.events.ListenerRegistrar;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;

public class BlockProtectionListener3 implements ListenerRegistrar {

    /**
     * Single-entry table filled by initFlags during class loading, so it is set before either
     * handler can run; both handlers read index 0.
     */
    private static int[] flags;

    static {
        initFlags();
    }

    private static void initFlags() {
        flags = new int[1];
        flags[0] = StringDecryptorAlt.decryptShift949Copy("", (byte) 58, 69).length();
    }

    @EventHandler(
            priority = EventPriority.HIGH,
            ignoreCancelled = true
    )
    public void onBlockPlace(BlockPlaceEvent event) {
        if (!SessionManager.authenticatePlayer(event.getPlayer())) {
            event.setCancelled(flags[0] != 0);
        }
    }

    @EventHandler(
            priority = EventPriority.HIGH,
            ignoreCancelled = true
    )
    public void onBlockBreak(BlockBreakEvent event) {
        if (!SessionManager.authenticatePlayer(event.getPlayer())) {
            event.setCancelled(flags[0] != 0);
        }
    }
}
