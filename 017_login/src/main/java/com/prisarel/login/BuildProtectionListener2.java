/*
 * Blocks breaking, placing and sign editing by players that SessionManager does not authenticate,
 * whenever the shared BuildProtectionListener.flags[0] is nonzero. All three handlers apply the
 * same check. The static initializer sets the flag when this class loads.
 */
package com.prisarel.login;

import com.prisarel.login.ncore.bukkit.events.ListenerRegistrar;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.block.SignChangeEvent;

public class BuildProtectionListener2
implements ListenerRegistrar {
    private static int[] buildFlags;

    @EventHandler(priority=EventPriority.HIGH, ignoreCancelled=true)
    public void onBlockBreak(BlockBreakEvent blockBreakEvent) {
        if (!SessionManager.authenticatePlayer(blockBreakEvent.getPlayer())) {
            blockBreakEvent.setCancelled(BuildProtectionListener.flags[0] != 0);
        }
    }

    /**
     * LOWEST priority runs this before other sign-change handlers, so later listeners already see
     * the cancellation.
     */
    @EventHandler(priority=EventPriority.LOWEST, ignoreCancelled=true)
    public void onSignChange(SignChangeEvent signChangeEvent) {
        if (!SessionManager.authenticatePlayer(signChangeEvent.getPlayer())) {
            signChangeEvent.setCancelled(BuildProtectionListener.flags[0] != 0);
        }
    }

    @EventHandler(priority=EventPriority.HIGH, ignoreCancelled=true)
    public void onBlockPlace(BlockPlaceEvent blockPlaceEvent) {
        if (!SessionManager.authenticatePlayer(blockPlaceEvent.getPlayer())) {
            blockPlaceEvent.setCancelled(BuildProtectionListener.flags[0] != 0);
        }
    }

    static {
        BuildProtectionListener.initFlags();
    }

    /**
     * Allocates the one-slot shared array and stores a decoded string's length; any nonzero value
     * makes the handlers cancel.
     */
    private static void initBuildFlags() {
        BuildProtectionListener.flags = new int[1];
        BuildProtectionListener.flags[0] = ListenerStringDecoder.decode("\u03d5", (byte)96, 69).length();
    }
}
