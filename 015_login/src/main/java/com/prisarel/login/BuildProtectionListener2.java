package com.prisarel.login;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.SignChangeEvent;

/**
 * Prevents unauthenticated players from breaking blocks or editing signs.
 */
public class BuildProtectionListener2 implements EventRegistrar6 {

    private static int[] keys;
    private static int placeFlag;
    private static int signFlag;

    static {
        // Must run first, because flagBreak below reads blockConstants.
        BlockEventGuard.initBlockConstants();
        // Integer.MIN_VALUE has only bit 31 set, so reversing it gives 1.
        BlockEventGuard.flagPlace = Integer.reverse(Integer.MIN_VALUE);
        BlockEventGuard.flagBreak = BlockEventGuard.blockConstants[0] >>> BlockEventGuard.blockConstants[1] | BlockEventGuard.blockConstants[0] << (BlockEventGuard.blockConstants[1] ^ BlockEventGuard.blockConstants[2]) + BlockEventGuard.blockConstants[3];
        // Also 1, so the sign handler always cancels for unauthenticated players.
        BlockEventGuard.flagSign = Integer.reverse(Integer.MIN_VALUE);
    }
    /**
     * Cancels sign edit attempts by unauthenticated players.
     *
     * @param e sign change event
     */
    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onSignChange(SignChangeEvent e) {
        // LOWEST priority cancels before other listeners see the edit, and ignoreCancelled skips
        // edits that are already cancelled.
        if (!AccountManager.isAuthenticated(e.getPlayer())) { // unauthenticated
            e.setCancelled(BlockEventGuard.flagSign != 0);
        }
    }

    /**
     * Cancels block break attempts by unauthenticated players.
     *
     * @param e block break event
     */
    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onBlockBreak(BlockBreakEvent e) {
        if (!AccountManager.isAuthenticated(e.getPlayer())) { // unauthenticated
            // HIGH priority runs after lower-priority listeners. Cancelling happens only when
            // flagBreak is nonzero.
            e.setCancelled(BlockEventGuard.flagBreak != 0);
        }
    }

}
