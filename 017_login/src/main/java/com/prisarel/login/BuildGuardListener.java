/*
 * Cancels block breaks and sign edits by players that AccountManager.authenticatePlayer rejects,
 * but only while a static flag set once at class load is nonzero.
 */
package com.prisarel.login;

import com.prisarel.login.ncore.bukkit.events.ListenerRegistrar;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.SignChangeEvent;

public class BuildGuardListener implements ListenerRegistrar {

    /**
     * A single-element array read by both handlers at index 0.
     */
    private static int[] guardFlags;

    static {
        // Runs at class load, so the flag is set before either handler reads it.
        BuildGuardListener.initCancelFlags();
    }

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onBlockBreak(BlockBreakEvent event) {
        // Authenticated players' breaks pass through untouched.
        if (!AccountManager.authenticatePlayer(event.getPlayer())) {
            // Cancels only while guardFlags[0] is nonzero; otherwise the event is left alone.
            event.setCancelled(BuildGuardListener.guardFlags[0] != 0);
        }
    }

    private static void initCancelFlags() {
        BuildGuardListener.guardFlags = new int[1];
        // The flag is the decoded string's length, so any non-empty result turns cancelling on.
        BuildGuardListener.guardFlags[0] = ShiftStringDecoder.decode("\u009f",
                (byte) 41, 67).length();
    }

    /**
     * LOWEST priority runs first, so later listeners see this cancellation.
     */
    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onSignChange(SignChangeEvent event) {
        if (!AccountManager.authenticatePlayer(event.getPlayer())) {
            event.setCancelled(BuildGuardListener.guardFlags[0] != 0);
        }
    }
}
