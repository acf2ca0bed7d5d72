/*
 * Cancels block placing, block breaking and sign edits by players who fail the SessionManager
 * check. Each handler passes flags[0] != 0 to setCancelled, and the static initializer sets
 * flags[0] once, from a decoded string's length, before any handler runs.
 */
package com.prisarel.login;

import com.prisarel.login.ncore.bukkit.events.ListenerRegistrar;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.block.SignChangeEvent;

public class BuildProtectionListener implements ListenerRegistrar {
    static int[] flags;

    /**
     * Because ignoreCancelled is set, events already cancelled by earlier listeners skip this
     * handler.
     */
    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onBlockPlace(BlockPlaceEvent e) {
        if (!SessionManager.authenticatePlayer(e.getPlayer())) {
            e.setCancelled(flags[0] != 0);
        }
    }

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onBlockBreak(BlockBreakEvent e) {
        if (!SessionManager.authenticatePlayer(e.getPlayer())) {
            e.setCancelled(flags[0] != 0);
        }
    }

    /**
     * Sign edits use LOWEST priority, so this cancel is set before most other listeners see the
     * event.
     */
    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onSignChange(SignChangeEvent e) {
        if (!SessionManager.authenticatePlayer(e.getPlayer())) {
            e.setCancelled(flags[0] != 0);
        }
    }

    static void initFlags() {
        flags = new int[1];
        // Only the decoded string's length is kept: a nonzero length makes the handlers cancel
        // events, and zero leaves them uncancelled.
        flags[0] = FallbackStringDecoder.decodeOffsetLarge("\u03d5", (byte) 25, 68).length();
    }

    static {
        initFlags();
    }
}
